/*
 * Declares the contract between a print page screen and its presenter: the outer interface is what
 * the presenter calls to push page items, item lists, progress, refreshes and messages to the
 * screen, and the nested PrintPagePresenter receives the screen's start, item selections, text
 * changes, activity results and button actions.
 */
package com.talnodex.print.view;

import android.content.Intent;

import com.talnodex.print.adapter.PrintItem;

import java.util.ArrayList;

public interface PrintPageView {
    void showPageItems(boolean addToPagerList, int latestIndex, ArrayList<PrintItem> data);

    void showItems(int index, ArrayList<PrintItem> data);

    void refreshView();

    void showProgress(int progress, int total);

    void showMessage(String message);

    void showTitledMessage(String title, String msg);

    interface PrintPagePresenter {
        void start();

        void onItemSelected(int pos);

        void onActivityResult(Intent data);

        void onTextChanged(String str);

        void onRefresh();

        void onBack();

        void onPrint();

        void onPreview();

        void onSettings();

        void onSelectAll();

        void onClear();

        void onConfirm();

        void onCancel();
    }
}
