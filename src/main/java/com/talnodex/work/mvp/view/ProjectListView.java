package com.talnodex.work.mvp.view;

import com.talnodex.db.entity.Project;

import java.util.List;

/**
 * The view of ProjectListPresenter: a customer's related projects.
 */
public interface ProjectListView {

    void showLoading(String title, String message);

    void hideLoading();

    void showProjects(List<Project> projects);

    void showError(String message);
}
