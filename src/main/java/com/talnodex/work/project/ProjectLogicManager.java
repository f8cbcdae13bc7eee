/*
 * Turns project screen actions into local database queries or HTTP posts, and reports each outcome
 * to a UI handler as a Message whose what code names both the operation and its result. Paging and
 * keyword queries run through the inherited executeAsyncWithMessage with a Callable that reads
 * ProjectDao, and the pageIndex field is shared by the first-page, next-page and reset calls.
 * Server operations first check connectivity, then build form parameters with RequestParamBuilder
 * and post them. Many of them write the accepted change into the same ProjectDao before notifying.
 * Each operation has its own codes for success, server rejection and transport failure, and most
 * send code 2 when no network is available.
 */
package com.talnodex.work.project;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.BaseLogicManager;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.config.AppConfig;
import com.talnodex.db.dao.ProjectDao;
import com.talnodex.db.entity.Project;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.net.callback.ProjectCallback;
import com.talnodex.util.NetworkUtil;
import com.talnodex.work.entity.ProjectFile;
import com.talnodex.work.entity.ProjectImage;
import com.talnodex.work.entity.ProjectPage;
import com.talnodex.work.entity.ProjectQuery;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits mHandler, httpClient and executeAsyncWithMessage from BaseLogicManager. Results of the
 * HTTP operations go to mHandler as Messages, except in setProjectEmployees, which answers its
 * Refreshable callback instead.
 */
public class ProjectLogicManager extends BaseLogicManager implements ProjectCallback {

    /**
     * Page number passed to ProjectDao.queryPage. It starts at 1, only loadNextPage advances it,
     * and only resetPageIndex puts it back to 1. loadFirstPage reads it as it is, so call
     * resetPageIndex before loadFirstPage: after two loadNextPage tasks it is 3, and loadFirstPage
     * alone would query page 3.
     */
    private int pageIndex = 1;
    /**
     * Keyword search delegate reached through search(String); it is constructed with the same
     * UiHandler this manager was given.
     */
    private ProjectSearchHelper searchHelper;
    /**
     * Single DAO instance shared by the background query Callables and the HTTP callbacks; every
     * local read and write in this class goes through it.
     */
    private ProjectDao projectDao = new ProjectDao();

    public ProjectLogicManager(UiHandler handler) {
        super(handler);
        searchHelper = new ProjectSearchHelper(handler);
    }

    /**
     * Required by ProjectCallback; the body is empty, so results delivered through this method
     * have no effect here.
     */
    @Override
    public void onRequestResult(int requestTag, String desc, String successObj) {
    }

    /**
     * 加载第一页数据
     */
    public void loadFirstPage(final String keyword, final boolean isMy) {
        // Built on each call and handed to executeAsyncWithMessage together with code 0. keyword
        // and isMy are captured as finals; isMy true maps to DAO type 1 and false to type 2, and
        // the page size is fixed at 10.
        Callable asyncWithMessageCallable = new Callable() {
            @Override
            public Object call() throws Exception {
                return queryPage();
            }

            public List<Project> queryPage() throws Exception {
                return queryProjectPage(keyword, 10, pageIndex, (isMy) ? 1 : 2);
            }
        };
        // 调用父类执行
        executeAsyncWithMessage(asyncWithMessageCallable, 0);
    }

    /**
     * 加载下一页数据
     */
    public void loadNextPage(final String keyword, final boolean isMy) {
        Callable asyncWithMessageCallable = new Callable() {
            @Override
            public Object call() throws Exception {
                return queryPage();
            }

            // pageIndex is incremented inside the Callable, not when loadNextPage is called, so
            // the change happens when the task runs: from 1, the first task queries page 2 and a
            // second one page 3. The list is passed with code 3.
            public List<Project> queryPage() throws Exception {
                // 改变翻页索引
                pageIndex++;
                return queryProjectPage(keyword, 10, pageIndex,
                                        (isMy) ? 1 : 2);
            }
        };
        // 调用父类执行
        executeAsyncWithMessage(asyncWithMessageCallable, 3);
    }


    /**
     * Reads matching projects from the local database with no paging and no use of pageIndex; the
     * Callable is passed with code 900.
     */
    public void loadLocalProjects(final String keyword, final boolean isMy) {
        Callable asyncWithMessageCallable = new Callable() {
            @Override
            public Object call() throws Exception {
                return queryPage();
            }

            public List<Project> queryPage() throws Exception {
                return queryLocalProjects(keyword, isMy);
            }
        };
        // 调用父类执行
        executeAsyncWithMessage(asyncWithMessageCallable, 900);
    }

    /**
     * 本地查询工作圈
     */
    private List<Project> queryLocalProjects(String keyword, boolean isMy) {
        return projectDao.queryByKeyword(keyword, isMy);
    }

    /**
     * 查询本地工作圈分页数据
     */
    private List<Project> queryProjectPage(String keyword, int pageSize, int pageIndex, int type) {
        // Reorders the arguments for ProjectDao.queryPage, which takes keyword, page index, type
        // and page size in that order; passing them in this method's own order would swap the page
        // index and the size.
        return projectDao.queryPage(keyword, pageIndex, type, pageSize);
    }


    /**
     * Looks up projects by name through ProjectDao.queryByName on a background task passed with
     * code 2001. Unlike the paging methods, it ignores both pageIndex and the isMy type.
     */
    public void searchProjectsByName(final String keyword) {
        Callable asyncWithMessageCallable = new Callable() {
            @Override
            public Object call() throws Exception {
                return queryPage();
            }

            public List<Project> queryPage() throws Exception {
                return projectDao.queryByName(keyword);
            }
        };
        // 调用父类执行
        executeAsyncWithMessage(asyncWithMessageCallable, 2001);
    }


    /**
     * Synchronous lookup on the calling thread with no network call; the id is boxed for
     * ProjectDao.getById and whatever the DAO returns is handed back.
     */
    public Project getProjectById(long projectId) {
        return projectDao.getById(Long.valueOf(projectId));
    }

    /**
     * 重置翻页索引
     */
    public void resetPageIndex() {
        pageIndex = 1;
    }

    /**
     * Forwards the keyword straight to searchHelper; no state in this class changes.
     */
    public void search(String keyword) {
        searchHelper.search(keyword);
    }

    /**
     * 创建工作圈
     */
    public void createProject(String projectName, String projctDec, String employeeList, boolean isHavingCommunGroup,
                              String customerList) {
        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // 无网络时不发送通知
            Message msg = new Message();
            msg.what = 4;
            return;
        }
        // Sends the new project's fields as form parameters. havingCommunGroup goes as the string
        // "1" or "0", while employeeList and customerList are passed through exactly as the caller
        // gives them.
        RequestParams paramas = RequestParamBuilder.create()
                .put("projectName", (Object) projectName)
                .put("projectDesc", (Object) projctDec)
                .put("employeeList", (Object) employeeList)
                .put("customerList", (Object) customerList)
                .put("havingCommunGroup", (Object) (isHavingCommunGroup ? "1" : "0"))
                .build();
        // The handler's Project type argument makes getConvertedData return the project decoded
        // from the response, which is what gets saved locally.
        httpClient.post(context, AppConfig.getCreateProjectUrl(), paramas,
                        new RemoteResultHandler<Project>() {
                            @Override
                            protected void onSuccess(RemoteResult<Project> bean, String desc) {
                                // On success the decoded Project is saved to ProjectDao before
                                // code 6 is sent, so a listener that re-reads the database on code
                                // 6 finds the new project.
                                android.os.Message msg = new android.os.Message();
                                RemoteResult<Project> result = bean;
                                // 如果返回结果失败
                                if (!result.isSuccess()) {
                                    // A response that arrives but reports failure goes out as code
                                    // 23 with the server's description as obj, so the UI can show
                                    // the reason; nothing is saved.
                                    mHandler.obtainMessage(23,
                                                           result.getDesc()).sendToTarget();
                                    return;
                                }
                                // 成功
                                Project project = result.getConvertedData();
                                // 保存工作圈
                                projectDao.save(project);
                                // 发送异步消息
                                msg.what = 6;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            protected void onFailure(int errCode, boolean retry, String message) {
                                android.os.Message msg = new android.os.Message();
                                // Transport failure is code 5, distinct from code 23 for a
                                // rejected request; errCode and message are not passed on.
                                msg.what = 5;
                                mHandler.sendMessage(msg);
                            }
                        });
    }

    /**
     * 从模板创建工作圈
     */
    public void createProjectFromTemplate(String projectName, String projctDec, String employeeList, boolean isHavingCommunGroup,
                                          String customerList, String templateId, String gpsConfig) {
        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // 无网络时不发送通知
            Message msg = new Message();
            msg.what = 4;
            return;
        }
        // Same request as createProject plus templateId and configurationJSON (taken from
        // gpsConfig), posted to the same create URL. Both extra fields are put unconditionally,
        // unlike updateProject, which adds them only when they are non-empty.
        RequestParams paramas = RequestParamBuilder.create()
                .put("projectName", (Object) projectName)
                .put("projectDesc", (Object) projctDec)
                .put("employeeList", (Object) employeeList)
                .put("havingCommunGroup", (Object) (isHavingCommunGroup ? "1" : "0"))
                .put("customerList", (Object) customerList)
                .put("templateId", (Object) templateId)
                .put("configurationJSON", (Object) gpsConfig)
                .build();
        httpClient.post(context, AppConfig.getCreateProjectUrl(), paramas,
                        new RemoteResultHandler<Project>() {
                            @Override
                            protected void onSuccess(RemoteResult<Project> bean, String desc) {
                                // Result handling matches createProject: code 23 with the
                                // description on rejection, save followed by code 6 on success,
                                // and code 5 on transport failure.
                                android.os.Message msg = new android.os.Message();
                                RemoteResult<Project> result = bean;
                                // 如果返回结果失败
                                if (!result.isSuccess()) {
                                    mHandler.obtainMessage(23,
                                                    result.getDesc()).sendToTarget();
                                    return;
                                }
                                // 成功
                                Project project = result.getConvertedData();
                                // 保存工作圈
                                projectDao.save(project);
                                // 发送异步消息
                                msg.what = 6;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            protected void onFailure(int errCode, boolean retry, String message) {
                                android.os.Message msg = new android.os.Message();
                                msg.what = 5;
                                mHandler.sendMessage(msg);
                            }
                        });
    }

    /**
     * 撤销工作圈
     */
    public void revokeProject(final Project project) {
        // With no network, code 2 is sent and the method returns, so nothing changes locally while
        // offline.
        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
            return;
        }
        RequestParams paramas = RequestParamBuilder.create()
                .put("projectId", project.getProjectId())
                .build();
        // Only the project id is posted; the local status is changed only after the server
        // accepts.
        httpClient.post(context, AppConfig.getRevokeProjectUrl(), paramas,
                        new RemoteResultHandler<String>() {
                            @Override
                            protected void onSuccess(RemoteResult<String> bean, String desc) {
                                Logger.d("ProjectLogicManager", "tester--->revoke success!");
                                android.os.Message msg = new android.os.Message();
                                RemoteResult<String> result = bean;
                                // 如果返回结果失败
                                if (!result.isSuccess()) {
                                    // Rejection is code 21 and leaves the local project untouched.
                                    msg.what = 21;
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                                // 更新工作圈状态
                                project.setStatus(3);
                                // Status 3 has already been written to the caller's Project object
                                // and is then persisted, so the object the UI holds reflects the
                                // change by the time code 8 arrives.
                                projectDao.update(project);
                                // 发送异步消息
                                msg.what = 8;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            protected void onFailure(int errCode, boolean retry, String message) {
                                Logger.d("ProjectLogicManager", "tester--->revoke success!");
                                android.os.Message msg = new android.os.Message();
                                // Transport failure is code 7.
                                msg.what = 7;
                                mHandler.sendMessage(msg);
                            }
                        });
    }

    /**
     * 归档工作圈
     */
    public void archiveProject(final Project project) {
        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
            return;
        }
        RequestParams paramas = RequestParamBuilder.create()
                .put("projectId", project.getProjectId())
                .build();
        // Same flow as revokeProject with its own codes: 22 on rejection; status 2, the database
        // update and code 9 on success; 10 on transport failure.
        httpClient.post(context, AppConfig.getArchiveProjectUrl(), paramas,
                        new RemoteResultHandler<String>() {
                            @Override
                            protected void onSuccess(RemoteResult<String> bean, String desc) {
                                Logger.d("ProjectLogicManager", "tester--->archive success!");
                                android.os.Message msg = new android.os.Message();
                                RemoteResult<String> result = bean;
                                // 如果返回结果失败
                                if (!result.isSuccess()) {
                                    msg.what = 22;
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                                // 更新工作圈状态
                                project.setStatus(2);
                                projectDao.update(project);
                                // 发送异步消息
                                msg.what = 9;
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            protected void onFailure(int errCode, boolean retry, String message) {
                                android.os.Message msg = new android.os.Message();
                                msg.what = 10;
                                mHandler.sendMessage(msg);
                            }
                        });
    }

    //恢复工作圈

    public void restoreProject(final Project project) {
        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
            return;
        }
        RequestParams paramas = RequestParamBuilder.create()
                .put("projectId", project.getProjectId())
                .build();
        // Same flow as revokeProject with its own codes: 24 on rejection; status 1, the database
        // update and code 19 on success; 20 on transport failure.
        httpClient.post(context, AppConfig.getRecoverProjectUrl(), paramas,
                        new RemoteResultHandler<String>() {
                            @Override
                            protected void onSuccess(RemoteResult<String> bean, String desc) {
                                Logger.d("ProjectLogicManager", "tester---> revover success!");
                                android.os.Message msg = new android.os.Message();
                                RemoteResult<String> result = bean;
                                // 如果返回结果失败
                                if (!result.isSuccess()) {
                                    msg.what = 24;
                                    mHandler.sendMessage(msg);
                                    return;
                                }
                                //更新工作圈状态
                                project.setStatus(1);
                                projectDao.update(project);
                                //发送异步消息
                                msg.what = 19;
                                mHandler.sendMessage(msg);

                            }

                            @Override
                            protected void onFailure(int errCode, boolean retry, String message) {
                                Logger.d("ProjectLogicManager", "tester---> revover success!");
                                android.os.Message msg = new android.os.Message();
                                msg.what = 20;
                                mHandler.sendMessage(msg);

                            }
                        });
    }

    //置顶工作圈
    public void setTopProject(final Project project, final String operate) {
        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
            return;
        }
        //操作符为add表示置顶，其他表示取消置顶
        String op = "add".equals(operate) ? "1" : "0";
        // When operate equals "add", operation 1 is sent; any other value, including null, sends
        // 0.
        RequestParams paramas = RequestParamBuilder.create()
                .put("projectId", project.getProjectId())
                .put("operation", (Object) op)
                .build();
        httpClient.post(context, AppConfig.getSetTopProjectUrl(), paramas,
                        new RemoteResultHandler<String>() {
                            @Override
                            protected void onSuccess(RemoteResult<String> bean, String desc) {
                                android.os.Message msg = new android.os.Message();
                                RemoteResult<String> result = bean;
                                if (result.isSuccess()) {
                                    // The local isTop flag follows the same rule, 1 for "add" and
                                    // 0 otherwise, and is written only after the server accepts.
                                    // Codes are 30 for success, 31 for rejection and 32 for
                                    // transport failure.
                                    project.setIsTop(operate.equals("add") ? 1 : 0);
                                    projectDao.update(project);
                                    msg.what = 30;
                                    mHandler.sendMessage(msg);
                                } else { //失败
                                    msg.what = 31;
                                    mHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            protected void onFailure(int errCode, boolean retry, String message) {
                                android.os.Message msg = new android.os.Message();
                                msg.what = 32;
                                mHandler.sendMessage(msg);
                            }
                        });
    }

    /**
     * Uploads local files for a project and reports the list of ProjectImage records the server
     * returns; nothing is saved locally.
     */
    public void uploadProjectFiles(Project project, List<String> files) {
        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
            return;
        }
        // Filled by the listener below, one JSON object per file, as addFiles registers each file;
        // it is final so the anonymous listener can append to it.
        final JSONArray infos = new JSONArray();
        RequestParams paramas = RequestParamBuilder.create()
                .setFileListener(new RequestParamBuilder.FileAddedListener() {
                    @Override
                    public void onNew(int position, String filePath, String paramName, RequestParamBuilder requestBuilder) {
                        JSONObject info = new JSONObject();
                        File file = new File(filePath);
                        String fileName = file.getName();
                        try {
                            // fileName holds the form parameter name the builder assigned to the
                            // file, fileDesc holds the file's own name, and fileSize holds its
                            // length in bytes; File.length returns 0 for a file that does not
                            // exist.
                            info.put("fileName", paramName);
                            info.put("fileDesc", fileName);
                            info.put("fileSize", file.length());
                        } catch (JSONException e) {
                            // A JSONException is only printed, so the entry may be incomplete, but
                            // it is still appended and the upload goes ahead.
                            ThrowableExtension.printStackTrace(e);
                        }
                        infos.put(info);
                    }
                })
                .addFiles(files, true)
                .put("projectId", project.getProjectId())
                .put("fileList", infos)
                .build();
        // This upload goes through com.talnodex.http.HttpClient with a URL built by
        // AppConfig.buildUrl. The other calls use the inherited httpClient with the app context.
        com.talnodex.http.HttpClient.post(AppConfig.buildUrl(AppConfig.getUploadProjectFileUrl()), paramas,
                                    new RemoteResultHandler<List<ProjectImage>>() {
                                        @Override
                                        protected void onSuccess(RemoteResult<List<ProjectImage>> bean, String desc) {
                                            Logger.d("ProjectLogicManager", "tester----> uploadFile success");
                                            android.os.Message msg = new android.os.Message();
                                            RemoteResult<List<ProjectImage>> result = bean;
                                            if (result.isSuccess()) {
                                                List<ProjectImage> projectImages = result.getConvertedData();
                                                // Success sends code 40 with the returned
                                                // ProjectImage list as obj; rejection is 41 and
                                                // transport failure is 42.
                                                msg.what = 40;
                                                msg.obj = projectImages;
                                                mHandler.sendMessage(msg);
                                            } else {
                                                msg.what = 41;
                                                mHandler.sendMessage(msg);
                                            }
                                        }

                                        @Override
                                        protected void onFailure(int errCode, boolean retry, String message) {
                                            Logger.d("ProjectLogicManager", "tester----> uploadFile onFailure");
                                            android.os.Message msg = new android.os.Message();
                                            msg.what = 42;
                                            mHandler.sendMessage(msg);
                                        }
                                    });
    }

    /**
     * Fetches the project's file list from the server. Code 50 carries the list as obj, 51 means
     * rejected and 52 means transport failure; nothing is cached locally.
     */
    public void loadProjectImages(Project project) {

        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
            return;
        }

        RequestParams paramas = RequestParamBuilder.create()
                .put("projectId", project.getProjectId())
                .build();

        httpClient.post(context, AppConfig.getProjectFileListUrl(), paramas,
                        new RemoteResultHandler<List<ProjectImage>>() {
                            @Override
                            protected void onSuccess(RemoteResult<List<ProjectImage>> bean, String desc) {
                                Logger.d("ProjectLogicManager", "tester---> getProjectImgUrlList success!");
                                android.os.Message msg = new android.os.Message();
                                RemoteResult<List<ProjectImage>> result = bean;
                                if (result.isSuccess()) {
                                    msg = new android.os.Message();
                                    msg.what = 50;
                                    msg.obj = result.getConvertedData();
                                    mHandler.sendMessage(msg);
                                } else {
                                    msg.what = 51;
                                    mHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            protected void onFailure(int errCode, boolean retry, String message) {
                                Logger.d("ProjectLogicManager", "tester---> getProjectImgUrlList onFailure!");
                                android.os.Message msg = new android.os.Message();
                                msg.what = 52;
                                mHandler.sendMessage(msg);
                            }
                        });

    }

    public void renameProjectFile(Project project, ProjectFile file, final String newName) {
        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
            return;
        }

        // The rename endpoint takes a JSON array of fileId and fileName entries; this method sends
        // a one-element array for the single file.
        JSONArray renameList = new JSONArray();
        JSONObject renameInfo = new JSONObject();
        try {
            renameInfo.put("fileId", file.getFileId());
            renameInfo.put("fileName", newName);
            renameList.put(renameInfo);
        } catch (JSONException e) {
            // As in the upload, a JSON error is only printed and the request is still posted.
            ThrowableExtension.printStackTrace(e);
        }
        RequestParams paramas = RequestParamBuilder.create()
                .put("projectId", project.getProjectId())
                .put("renameList", renameList)
                .build();

        httpClient.post(context, AppConfig.getRenameProjectFileUrl(), paramas,
                        new RemoteResultHandler<String>() {
                            @Override
                            protected void onSuccess(RemoteResult<String> bean, String desc) {
                                Logger.d("ProjectLogicManager", "tester---> getProjectImgUrlList success!");
                                android.os.Message msg = new android.os.Message();
                                RemoteResult<String> result = bean;
                                if (result.isSuccess()) {
                                    msg = new android.os.Message();
                                    msg.what = 11;
                                    // Code 11 carries the new name as obj so the UI can relabel
                                    // the file, and the local database is not touched. Rejection
                                    // is code 25 and transport failure is code 12.
                                    msg.obj = newName;
                                    mHandler.sendMessage(msg);
                                } else {
                                    msg.what = 25;
                                    mHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            protected void onFailure(int errCode, boolean retry, String message) {
                                Logger.d("ProjectLogicManager", "tester---> getProjectImgUrlList onFailure!");
                                android.os.Message msg = new android.os.Message();
                                msg.what = 12;
                                mHandler.sendMessage(msg);
                            }
                        });
    }

    public void deleteProjectFile(Project project, final ProjectFile file) {
        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
            return;
        }
        // Unlike renameProjectFile, fileList here is a single file id boxed as a Long, not a JSON
        // array.
        RequestParams paramas = RequestParamBuilder.create()
                .put("projectId", project.getProjectId())
                .put("fileList", Long.valueOf(file.getFileId()))
                .build();

        httpClient.post(context, AppConfig.getDeleteProjectFileUrl(), paramas,
                        new RemoteResultHandler<String>() {
                            @Override
                            protected void onSuccess(RemoteResult<String> bean, String desc) {
                                android.os.Message msg = new android.os.Message();
                                RemoteResult<String> result = bean;
                                if (result.isSuccess()) {
                                    msg.what = 13;
                                    // Code 13 returns the same ProjectFile instance as obj so the
                                    // UI can locate and remove it. Rejection is 26 and transport
                                    // failure is 14; the database is not touched.
                                    msg.obj = file;
                                    mHandler.sendMessage(msg);
                                } else {
                                    msg.what = 26;
                                    mHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            protected void onFailure(int errCode, boolean retry, String message) {
                                android.os.Message msg = new android.os.Message();
                                msg.what = 14;
                                mHandler.sendMessage(msg);
                            }
                        });
    }

    public void changeProjectManager(final Project project, final String projectManager) {
        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
            return;
        }
        RequestParams paramas = RequestParamBuilder.create()
                .put("projectId", project.getProjectId())
                .put("projectManager", (Object) projectManager)
                .build();

        httpClient.post(context, AppConfig.getUpdateProjectManagerUrl(), paramas,
                        new RemoteResultHandler<String>() {
                            @Override
                            protected void onSuccess(RemoteResult<String> bean, String desc) {
                                android.os.Message msg = new android.os.Message();
                                RemoteResult<String> result = bean;
                                if (result.isSuccess()) {
                                    // The new manager is written to the caller's Project and to
                                    // the database only after the server accepts. Code 60 carries
                                    // the manager string as obj, 61 means rejection and 62 means
                                    // transport failure.
                                    project.setProjectManager(projectManager);
                                    projectDao.update(project);
                                    msg.what = 60;
                                    msg.obj = projectManager;
                                    mHandler.sendMessage(msg);
                                } else {
                                    msg.what = 61;
                                    mHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            protected void onFailure(int errCode, boolean retry, String message) {
                                android.os.Message msg = new android.os.Message();
                                msg.what = 62;
                                mHandler.sendMessage(msg);
                            }
                        });
    }


    /**
     * Callback-based variant of updateEmployeeList that reports to the Refreshable instead of
     * mHandler and looks the project up by id. Long.valueOf throws NumberFormatException for a
     * null or non-numeric id, and this happens before the network check.
     */
    public void setProjectEmployees(final String id, final String employees, final Refreshable callback) {
        final long idLong = Long.valueOf(id);
        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // Offline failure uses code 1 with the generic failure string, and transport failure
            // uses the same pair. A rejection instead passes the server's desc field.
            callback.onFailed(1, StringResources.getString(R.string.caozuoshibai));
            return;
        }

        RequestParams paramas = RequestParamBuilder.create()
                .put("projectId", Long.valueOf(idLong))
                .put("employeeList", (Object) employees)
                .build();

        httpClient.post(context, AppConfig.getUpdateProjectEmployeesUrl(), paramas,
                new RemoteResultHandler<String>() {
                    @Override
                    protected void onSuccess(RemoteResult<String> bean, String desc) {
                        RemoteResult<String> result = bean;
                        if (result.isSuccess()) {
                            // The project is re-read from ProjectDao by id rather than passed in,
                            // so the new employee list is applied to whatever row is stored under
                            // that id; refresh is called only after the write.
                            Project project = projectDao.getById(Long.valueOf(idLong));
                            project.setEmployeeList(employees);
                            projectDao.update(project);
                            callback.refresh();
                        } else {
                            callback.onFailed(1, result.desc);
                        }
                    }

                    @Override
                    protected void onFailure(int errCode, boolean retry, String message) {
                        callback.onFailed(1, StringResources.getString(R.string.caozuoshibai));
                    }
                });
    }

    /**
     * 编辑工作圈成员
     */
    public void updateEmployeeList(final Project project, final String employeeList) {
        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
            return;
        }
        RequestParams paramas = RequestParamBuilder.create()
                .put("projectId", project.getProjectId())
                .put("employeeList", (Object) employeeList)
                .build();

        httpClient.post(context, AppConfig.getUpdateProjectEmployeesUrl(), paramas,
                        new RemoteResultHandler<String>() {
                            @Override
                            protected void onSuccess(RemoteResult<String> bean, String desc) {
                                android.os.Message msg = new android.os.Message();
                                RemoteResult<String> result = bean;
                                if (result.isSuccess()) {
                                    // The list is saved on the caller's Project and in the
                                    // database before notifying. The new list travels in the
                                    // Message's Bundle under the key employeeList rather than in
                                    // obj. Codes are 70 for success, 71 for rejection and 72 for
                                    // transport failure.
                                    project.setEmployeeList(employeeList);
                                    projectDao.update(project);
                                    msg = new android.os.Message();
                                    msg.what = 70;
                                    Bundle b = new Bundle();
                                    b.putString("employeeList", employeeList);
                                    msg.setData(b);
                                    mHandler.sendMessage(msg);
                                } else {
                                    msg.what = 71;
                                    mHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            protected void onFailure(int errCode, boolean retry, String message) {
                                android.os.Message msg = new android.os.Message();
                                msg.what = 72;
                                mHandler.sendMessage(msg);
                            }
                        });
    }

    public void updateProjectDesc(final Project project, final String desc) {
        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
            return;
        }

        RequestParams paramas = RequestParamBuilder.create()
                .put("projectId", project.getProjectId())
                .put("projectDesc", (Object) desc)
                .build();

        httpClient.post(context, AppConfig.getUpdateProjectDescUrl(), paramas,
                        new RemoteResultHandler<String>() {
                            // The callback's description parameter is named resultDesc so that
                            // desc in the body still refers to the captured new description rather
                            // than the server's text.
                            @Override
                            protected void onSuccess(RemoteResult<String> bean, String resultDesc) {
                                android.os.Message msg = new android.os.Message();
                                RemoteResult<String> result = bean;
                                if (result.isSuccess()) {
                                    // The description is stored locally only on success, followed
                                    // by code 80; rejection is 81 and transport failure is 82.
                                    project.setProjectDesc(desc);
                                    projectDao.update(project);
                                    msg = new android.os.Message();
                                    msg.what = 80;
                                    mHandler.sendMessage(msg);
                                } else {
                                    msg.what = 81;
                                    mHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            protected void onFailure(int errCode, boolean retry, String message) {
                                android.os.Message msg = new android.os.Message();
                                msg.what = 82;
                                mHandler.sendMessage(msg);
                            }
                        });
    }

    public void removeCommunGroup(final Project project) {
        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
            return;
        }

        RequestParams paramas = RequestParamBuilder.create()
                .put("projectId", project.getProjectId())
                .build();
        // The URL is read once for the debug log and again for the post.
        String dissGroupUrl = AppConfig.getDismissProjectGroupUrl();
        Logger.d("ProjectLogicManager", "tester---> dissGroupUrl = " + dissGroupUrl);
        httpClient.post(context, AppConfig.getDismissProjectGroupUrl(), paramas,
                        new RemoteResultHandler<String>() {
                            @Override
                            protected void onSuccess(RemoteResult<String> bean, String desc) {
                                android.os.Message msg = new android.os.Message();
                                RemoteResult<String> result = bean;
                                if (result.isSuccess()) {
                                    // The local record is marked as having no group (0) only after
                                    // the server accepts, and its groupId is left unchanged. Codes
                                    // are 100 for success, 101 for rejection and 102 for transport
                                    // failure.
                                    project.setHavingCommunGroup(0);
                                    projectDao.update(project);
                                    msg = new android.os.Message();
                                    msg.what = 100;
                                    mHandler.sendMessage(msg);
                                } else {
                                    msg.what = 101;
                                    mHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            protected void onFailure(int errCode, boolean retry, String message) {
                                android.os.Message msg = new android.os.Message();
                                msg.what = 102;
                                mHandler.sendMessage(msg);
                            }
                        });
    }

    /**
     * 创建群
     */
    public void createCommunGroup(final Project project) {
        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // obtainMessage takes a Message from the handler's pool with the handler as its
            // target, so sendToTarget delivers it without a separate sendMessage call.
            mHandler.obtainMessage(2).sendToTarget();
            return;
        }
        RequestParams paramas = RequestParamBuilder.create()
                .put("projectId", project.getProjectId())
                .build();
        httpClient.post(context, AppConfig.getCreateProjectGroupUrl(), paramas,
                new RemoteResultHandler<Project>() {
                    @Override
                    protected void onSuccess(RemoteResult<Project> bean, String desc) {
                        RemoteResult<Project> result = bean;
                        if (result.isSuccess()) {
                            // The response is decoded as a Project only to read its groupId. That
                            // id and havingCommunGroup 1 are copied onto the caller's Project,
                            // which is then saved; every other field of the response is ignored.
                            Project project2 = result.getConvertedData();
                            String groupId = project2.getGroupId();
                            project.setGroupId(groupId);
                            project.setHavingCommunGroup(1);
                            projectDao.update(project);
                            // Code 400 carries the new group id as obj; 401 means rejection and
                            // 402 means transport failure.
                            mHandler.obtainMessage(400, groupId).sendToTarget();
                        } else {
                            mHandler.obtainMessage(401).sendToTarget();
                        }
                    }

                    @Override
                    protected void onFailure(int errCode, boolean retry, String message) {
                        mHandler.obtainMessage(402).sendToTarget();
                    }
                });
    }

    /**
     * 删除项目组
     */
    public void deleteProject(final Project project) {

        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
            return;
        }
        RequestParams paramas = RequestParamBuilder.create()
                .put("projectId", project.getProjectId())
                .build();

        httpClient.post(context, AppConfig.getDeleteProjectUrl(), paramas,
                        new RemoteResultHandler<String>() {
                            @Override
                            protected void onSuccess(RemoteResult<String> bean, String desc) {
                                android.os.Message msg = new android.os.Message();
                                RemoteResult<String> result = bean;
                                if (result.isSuccess()) {
                                    // The local row is removed by id only once the server
                                    // confirms; the Long from getProjectId is unboxed for
                                    // deleteById. Codes are 90 for success, 91 for rejection and
                                    // 92 for transport failure.
                                    projectDao.deleteById(project.getProjectId().longValue());
                                    msg.what = 90;
                                    mHandler.sendMessage(msg);
                                } else {
                                    msg.what = 91;
                                    mHandler.sendMessage(msg);
                                }
                            }

                            @Override
                            protected void onFailure(int errCode, boolean retry, String message) {
                                android.os.Message msg = new android.os.Message();
                                msg.what = 92;
                                mHandler.sendMessage(msg);
                            }
                        });

    }

    /**
     * 重命名
     */
    public void renameProject(final Project project, final String name) {
        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
            return;
        }

        RequestParams paramas = RequestParamBuilder.create()
                .put("projectId", project.getProjectId())
                .put("projectName", (Object) name)
                .build();

        httpClient.post(context, AppConfig.getRenameProjectUrl(), paramas,
                        new RemoteResultHandler<String>() {
                            @Override
                            protected void onSuccess(RemoteResult<String> bean, String desc) {
                                RemoteResult<String> result = bean;
                                if (result.isSuccess()) {
                                    project.setProjectName(name);
                                    projectDao.update(project);
                                    // The name is stored locally only on success, and code 300
                                    // carries it as obj; 301 means rejection and 302 means
                                    // transport failure.
                                    mHandler.obtainMessage(300, name).sendToTarget();
                                } else {
                                    mHandler.obtainMessage(301).sendToTarget();
                                }
                            }

                            @Override
                            protected void onFailure(int errCode, boolean retry, String message) {
                                mHandler.obtainMessage(302).sendToTarget();
                            }
                        });
    }

    /**
     * Sends the full project edit in one request. On success it stores a rebuilt Project that
     * combines the submitted values with bookkeeping fields copied from the original.
     */
    public void updateProject(final Project project, final String projectName, final String projectDesc, final String employee,
                              final String projectManager, final boolean isCommunGroup, final String customer,
                              final String templateId, final String gpsConfig) {
        Context context = SOSApplication.getAppContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // 无网络时不发送通知
            Message msg = new Message();
            msg.what = 2;
            return;
        }
        RequestParamBuilder builder = RequestParamBuilder.create();
        // projectId is sent in its string form here, while the other methods put the id object
        // itself.
        builder.put("projectId", (Object) project.getProjectId().toString())
                .put("projectName", (Object) projectName)
                .put("projectDesc", (Object) projectDesc)
                .put("employeeList", (Object) employee)
                .put("projectManager", (Object) projectManager)
                .put("havingCommunGroup", (Object) (isCommunGroup ? "1" : "0"))
                .put("customerList", (Object) customer);
        // templateId and configurationJSON are optional: a null or empty value leaves the
        // parameter out of the request entirely.
        if (!TextUtils.isEmpty(templateId)) {
            builder.put("templateId", (Object) templateId);
        }
        if (!TextUtils.isEmpty(gpsConfig)) {
            builder.put("configurationJSON", (Object) gpsConfig);
        }
        RequestParams paramas = builder.build();

        httpClient.post(context, AppConfig.getUpdateProjectUrl(), paramas,
                        new RemoteResultHandler<JsonElement>() {
                            @Override
                            protected void onSuccess(RemoteResult<JsonElement> bean, String desc) {
                                // A new Project is built instead of changing the caller's object,
                                // so the object passed in keeps its old values, and the updated
                                // one reaches the UI as obj of code 800.
                                Project updateProject = new Project();
                                RemoteResult<JsonElement> result = bean;
                                if (result.isSuccess()) {
                                    //update Project
                                    updateProject.setProjectId(project.getProjectId());
                                    updateProject.setProjectName(projectName);
                                    updateProject.setProjectDesc(projectDesc);
                                    updateProject.setEmployeeList(employee);
                                    updateProject.setProjectManager(projectManager);
                                    updateProject.setHavingCommunGroup(isCommunGroup ? 1 : 0);
                                    updateProject.setCustomerList(customer);
                                    // templateId and gpsConfig are stored as given even when they
                                    // were left out of the request, so an empty argument writes an
                                    // empty or null value locally.
                                    updateProject.setConfigurationJSON(gpsConfig);
                                    updateProject.setTemplateId(templateId);

                                    // These fields are not part of the request; they are copied
                                    // from the original so the database update keeps them.
                                    updateProject.setStatus(project.getStatus());
                                    updateProject.setActionType(project.getActionType());
                                    updateProject.setCreatedBy(project.getCreatedBy());
                                    updateProject.setCreatedOn(project.getCreatedOn());
                                    updateProject.setGroupId(project.getGroupId());
                                    updateProject.setIsTop(project.getIsTop());
                                    updateProject.setLastUpdatedBy(project.getLastUpdatedBy());
                                    updateProject.setLastUpdatedOn(project.getLastUpdatedOn());
                                    projectDao.update(updateProject);
                                    mHandler.obtainMessage(800,
                                            updateProject).sendToTarget();
                                } else {
                                    // Rejection is code 801; transport failure below sends 802.
                                    mHandler.obtainMessage(801).sendToTarget();
                                }
                            }

                            @Override
                            protected void onFailure(int errCode, boolean retry, String message) {
                                Message msg = new Message();
                                msg.what = 802;
                                mHandler.sendMessage(msg);
                                return;
                            }
                        });
    }

    /**
     * Fetches one page of projects from the server using the filters in ProjectQuery. Nothing is
     * stored locally, and forSubordinate only chooses which success code is sent.
     */
    public void loadProjectPage(ProjectQuery query, final boolean forSubordinate) {
        Context context = SOSApplication.getAppContext();
        if (NetworkUtil.isNetworkAvailable(context)) {
            long startTime = query.getStartTime();
            long endTime = query.getEndTime();
            String subEmpCode = query.getSubEmpCode();
            String depCodeInStr = query.getDirectOrgList();
            String customerInStr = query.getCustomerList();
            String empCode = query.getEmpCode();
            String projectName = query.getProjectName();

            RequestParamBuilder paramBuilder = RequestParamBuilder.create();
            // The page size is fixed at 10 here rather than taken from the query, while the page
            // index, status string and isSub flag come from it.
            paramBuilder.put("pageSize", Integer.valueOf(10));
            paramBuilder.put("pageIndex", (Object) query.getPageIndex());
            paramBuilder.put("statusStr", (Object) query.getStatusStr());
            paramBuilder.put("isSub", (Object) query.getIsSub());
            // A zero start or end time means no bound, so the parameter is omitted; any other
            // value is sent as its decimal string, for example 1500 becomes "1500".
            if (startTime != 0) {
                paramBuilder.put("startTime", (Object) String.valueOf(startTime));
            }
            if (endTime != 0) {
                paramBuilder.put("endTime", (Object) String.valueOf(endTime));
            }
            // Text filters (subEmpCode, directOrgList, customerList, and projectName below) are
            // sent only when they are non-empty, so a null or empty value drops that filter.
            if (!TextUtils.isEmpty(subEmpCode)) {
                paramBuilder.put("subEmpCode", (Object) subEmpCode);
            }
            if (!TextUtils.isEmpty(depCodeInStr)) {
                paramBuilder.put("directOrgList", (Object) depCodeInStr);
            }
            if (!TextUtils.isEmpty(customerInStr)) {
                paramBuilder.put("customerList", (Object) customerInStr);
            }
            // When the query sets empCodeNull, that value is sent and empCode is not sent. When it
            // is empty, a non-empty empCode is sent together with empCodeNull 0, and a missing
            // empCode gives empCodeNull 1; for example, empCode A1 with no empCodeNull sends
            // empCode=A1 and empCodeNull=0.
            if (TextUtils.isEmpty(query.getEmpCodeNull())) {
                if (!TextUtils.isEmpty(empCode)) {
                    paramBuilder.put("empCode", (Object) empCode);
                    paramBuilder.put("empCodeNull", (Object) "0");
                } else {
                    paramBuilder.put("empCodeNull", (Object) "1");
                }
            } else {
                paramBuilder.put("empCodeNull", (Object) query.getEmpCodeNull());
            }
            if (!TextUtils.isEmpty(projectName)) {
                paramBuilder.put("projectName", (Object) projectName);
            }
            RequestParams upParams = paramBuilder.build();

            String projectListUrl = AppConfig.getProjectListUrl();
            httpClient.post(SOSApplication.getAppContext(), projectListUrl, upParams,
                            new RemoteResultHandler<ProjectPage>() {
                                @Override
                                protected void onSuccess(RemoteResult<ProjectPage> bean, String desc) {
                                    Logger.log("ProjectLogicManager", "----- onSuccess() ----");
                                    RemoteResult<ProjectPage> result = bean;
                                    if (result.isSuccess()) {
                                        ProjectPage projectPage = result.getConvertedData();
                                        List<Project> projectList = projectPage.getContents();
                                        // A page without contents is reported as an empty list, so
                                        // listeners need no null check.
                                        if (projectList == null) {
                                            projectList = new ArrayList<Project>();
                                        }
                                        // Code 20000 is used for the user's own list and 30000
                                        // when forSubordinate is set. arg1 is the page index, arg2
                                        // the total count from the response and obj the list;
                                        // 20002 means rejection and 20001 transport failure.
                                        int msg = 20000;
                                        if (forSubordinate) {
                                            msg = 30000;
                                        }
                                        mHandler.obtainMessage(msg, projectPage.getPageIndex(),
                                                               projectPage.getTotalCount(), projectList).sendToTarget();
                                    } else {
                                        mHandler.obtainMessage(20002)
                                                .sendToTarget();
                                    }
                                }

                                @Override
                                protected void onFailure(int errCode, boolean retry, String message) {
                                    Logger.log("ProjectLogicManager", "----- onFailure() ----");
                                    mHandler.obtainMessage(20001)
                                            .sendToTarget();
                                }
                            });
        } else {
            // With no network, code 2 is sent, as in the other network operations.
            mHandler.obtainMessage(2).sendToTarget();
        }
    }
}
