/*
 * Collects a comment, up to nine pictures and up to nine attachments for one approval action, then
 * hands them to the presenter when confirm is tapped. initData reads the parcelable launch params
 * and builds the presenter, which initViews then needs for the comment hint. Picker results come
 * back through onActivityResult under request codes 4097 (pictures) and 4098 (attachments) and
 * replace the adapter contents. The view-contract getters expose the text, image paths and
 * attachments to the presenter. setComment and the back button both end the screen with RESULT_OK
 * and a string under "intent_data". The mic button and the close icon switch between the mic icon
 * and the voice-input panel.
 */
package com.talnodex.approval.detail.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnodex.StringResources;
import com.talnodex.api.activity.ActivityStarter;
import com.talnodex.api.config.AppService;
import com.talnodex.approval.ApprovalHelper;
import com.talnodex.approval.data.entity.ApprovalAction;
import com.talnodex.approval.data.entity.ApprovalOperateParams;
import com.talnodex.approval.detail.mvp.ApprovalDetailContract;
import com.talnodex.approval.detail.mvp.ApprovalDetailPresenter;
import com.talnodex.approval.detail.view.adapter.AttachmentDeleteAdapter;
import com.talnodex.approval.detail.view.adapter.PictureDeleteAdapter;
import com.talnodex.base.activity.BaseActivity;
import com.talnodex.base.entity.approval.ApprovalOpereationIntentParams;
import com.talnodex.filechooser.model.FileChooseConfig;
import com.talnodex.filechooser.launcher.FileChooserLauncher;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.im.view.widget.VoiceInputView;
import com.talnodex.lib.common.utils.DensityUtil;
import com.talnodex.module.approval.R;
import com.talnodex.module.approval.R2;
import com.talnodex.permission.PermissionCallback;
import com.talnodex.permission.PermissionCodes;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.KeyboardUtil;
import com.talnodex.util.MainThreadHelper;
import com.talnodex.widget.recyclerView.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 审批明细-操作页面
 */
public class ApprovalDetailOperationActivity extends BaseActivity implements ApprovalDetailContract.ApprovalDetailView {


    /**
     * Created in initData with this activity as its view. initViews calls getComment on it, so it
     * must exist before the views are set up.
     */
    private ApprovalDetailContract.CommentActions presenter;

    /**
     * Parsed from the type in the launch params; it picks the title text shown in the title bar.
     */
    private ApprovalAction approvalType;

    @BindView(R2.id.title_bar)
    TitleBarView mTitleBar;
    @BindView(R2.id.et_comment)
    EditText mEtComment;
    @BindView(R2.id.iv_mic)
    ImageView mIvMic;
    @BindView(R2.id.iv_photo)
    ImageView mIvPhoto;
    @BindView(R2.id.recycler_view_picturs)
    RecyclerView mRecyclerViewPicturs;
    @BindView(R2.id.tv_confirm)
    TextView mTvConfirm;
    @BindView(R2.id.iv_attachmen)
    ImageView mIvAttachmen;
    @BindView(R2.id.recycler_view_attachment)
    RecyclerView mRecyclerViewAttachment;
    @BindView(R2.id.cl_root)
    ConstraintLayout mClRoot;
    @BindView(R2.id.vi_voice_input)
    VoiceInputView mViVoiceInput;
    @BindView(R2.id.fl_voice_input_container)
    FrameLayout mFlVoiceInputContainer;
    @BindView(R2.id.iv_close_voice_input)
    ImageView mIvCloseVoiceInput;

    /**
     * Holds image path strings. Its live data is what getImagePaths returns and what pickPictures
     * sends as the preselection, so deletions here change what gets submitted.
     */
    private PictureDeleteAdapter pictureAdapter;

    /**
     * Holds attachment entries built in onActivityResult; their paths become the preselection
     * passed back to the file chooser.
     */
    private AttachmentDeleteAdapter attachmentAdapter;

    /**
     * The result is delivered to the fragment's onActivityResult. The "param_intent" key must
     * match the one initData reads.
     */
    public static void startForResultFromFragment(Fragment fragment, int requestCode, ApprovalOpereationIntentParams intentParams) {
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), ApprovalDetailOperationActivity.class);
        intent.putExtra("param_intent", intentParams);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startForResultFromActivity(Activity activity, int requestCode, ApprovalOpereationIntentParams intentParams) {
        Intent intent = new Intent();
        intent.setClass(activity, ApprovalDetailOperationActivity.class);
        intent.putExtra("param_intent", intentParams);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // This needs the "param_intent" extra; both static start helpers put it.
        ApprovalOpereationIntentParams intentParams = intent.getParcelableExtra("param_intent");
        approvalType = ApprovalAction.from(intentParams.getType());
        presenter = new ApprovalDetailPresenter(this, intentParams);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.approval_detail_operation_activity);
        // Binding has to follow setContentView, because the bound views exist only once the layout
        // is inflated.
        ButterKnife.bind(this);
        mTitleBar.setTitle(ApprovalHelper.getOperateHint(approvalType));
        mTitleBar.setLeftClickListener(v->onBackPressed());
        mEtComment.setHint(presenter.getComment());
        mViVoiceInput.setParentView(mClRoot);

        // Five columns, so the nine-picture maximum fills at most two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        mRecyclerViewPicturs.setLayoutManager(layoutManager);
        mRecyclerViewPicturs.setHorizontalScrollBarEnabled(true);
        mRecyclerViewPicturs.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 7)));
        pictureAdapter = new PictureDeleteAdapter();
        mRecyclerViewPicturs.setAdapter(pictureAdapter);
        // A child click removes that entry from the adapter's data list. The next getImagePaths
        // call and picker preselection therefore leave it out.
        pictureAdapter.setOnItemChildClickListener((adapter,view,position)-> adapter.remove(position));
        pictureAdapter.setOnItemClickListener((adapter,view,position)->{
            // Opens a viewer page through the routed app service, with the whole current path list
            // and the tapped position.
            AppService serviceManager = (AppService) ARouter.getInstance().build("/app/moduleservice").navigation();
            serviceManager.openPage(this, -1, adapter.getData(),position);
        });

        LinearLayoutManager manager = new LinearLayoutManager(this,OrientationHelper.VERTICAL, false);
        mRecyclerViewAttachment.setLayoutManager(manager);
        attachmentAdapter = new AttachmentDeleteAdapter();
        mRecyclerViewAttachment.setAdapter(attachmentAdapter);
        // Same removal rule as the pictures: the entry drops out of getAttachments and out of the
        // next chooser preselection.
        attachmentAdapter.setOnItemChildClickListener((adapter,view,position)-> adapter.remove(position));

        mViVoiceInput.setVoiceInputListener(voiceInputString -> {
            // Recognised speech is inserted at the cursor, not appended, so text after the cursor
            // is kept.
            mEtComment.getText().insert(mEtComment.getSelectionStart(), voiceInputString);
        });
        // Touching the comment field while the voice panel is open closes the panel and brings the
        // mic icon back, so typing and voice input are not shown together.
        mEtComment.setOnTouchListener((v,event)->{
            if(event.getFlags() == 0 && mFlVoiceInputContainer.getVisibility() == View.VISIBLE){
                mFlVoiceInputContainer.setVisibility(View.GONE);
                mIvMic.setVisibility(View.VISIBLE);
                mEtComment.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;//返回false不影响其他触摸事件
        });
    }

    @OnClick({R2.id.iv_mic, R2.id.iv_photo, R2.id.iv_attachmen, R2.id.tv_confirm, R2.id.iv_close_voice_input})
    public void onClick(View view) {
        int id = view.getId();
        // The attachment limit is checked here, before the chooser opens. The picture limit is
        // checked inside pickPictures.
        if (id == R.id.iv_mic) {
            startVoiceInput();
        } else if (id == R.id.iv_photo) {
            pickPictures();
        } else if (id == R.id.iv_attachmen) {
            // With 9 attachments the message is shown and no chooser opens. With 8 the chooser
            // opens, capped at 9 in total.
            if (attachmentAdapter.getData().size() >= 9) {
                showMessage(StringResources.getString(R.string.zuiduokeshangchuan) + "9" + StringResources.getString(R.string.gefujian));
                return;
            }
            pickAttachments();
        } else if (id == R.id.tv_confirm) {
            presenter.submit();
        } else if(id == R.id.iv_close_voice_input) {
            //仅在语音输入显示下才关闭语音输入
            if(mFlVoiceInputContainer.getVisibility()==View.VISIBLE) {
                mFlVoiceInputContainer.setVisibility(View.GONE);
                mIvMic.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent means the picker returned nothing, so both lists stay as they were. The
        // result code is not checked.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 4097:
                if (data != null) {
                    Bundle b = data.getExtras();
                    String[] result = b.getStringArray("all_path");
                    if (result != null) {
                        ArrayList list = new ArrayList(CollectionUtils.asList(result));
                        // setNewData replaces the whole list with the returned array. The current
                        // paths went out as the preselection in pickPictures.
                        pictureAdapter.setNewData(list);
                    }
                }
                break;
            // The result of pickAttachments. Each returned path is checked with isFileValid; a
            // failing path shows a message and is skipped, so the others still get through.
            case 4098:
                if(data!=null){
                    ArrayList<String> listStr = data.getStringArrayListExtra(FileChooseConfig.RESULT);
                    if(listStr!=null){
                        List<ApprovalOperateParams.ApprovalAttachment> mList = new ArrayList<>();
                        for(String str : listStr) {
                            if(isFileValid(str)) {
                                    File file = new File(str);
                                    ApprovalOperateParams.ApprovalAttachment attachment = new ApprovalOperateParams.ApprovalAttachment();
                                    attachment.path = str;
                                    // The name is the text after the last slash;
                                    // "/sdcard/a/report.pdf" gives "report.pdf". A path with no
                                    // slash leaves name unset.
                                    if(str.contains("/")) {
                                        attachment.name = str.substring(str.lastIndexOf("/") + 1);
                                    }
                                    // The size is the file length in bytes, stored as a decimal
                                    // string.
                                    attachment.size = String.valueOf(file.length());
                                    mList.add(attachment);
                            }
                        }
                        // This replaces the list rather than appending, because the chooser was
                        // given the current paths as preselection.
                        attachmentAdapter.setNewData(mList);
                    }
                }
                break;
        }
    }

    @Override
    public String getComment() {
        // Returns the text with leading and trailing whitespace removed, so a comment of only
        // spaces comes back empty.
        String comment = mEtComment.getText().toString().trim();
        return comment;
    }

    @Override
    public List<String> getImagePaths() {
        List<String> paths = pictureAdapter.getData();
        return paths;
    }

    @Override
    public List<ApprovalOperateParams.ApprovalAttachment> getAttachments() {
        return attachmentAdapter.getData();
    }

    @Override
    public void setComment(String comment) {
        // Ends the screen with RESULT_OK and the given string under "intent_data".
        setResultWithData(RESULT_OK, comment);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK, here with the presenter's result code string. Callers must
        // therefore read "intent_data" rather than rely on resultCode to tell the cases apart.
        setResultWithData(RESULT_OK, presenter.getResultCode());
        super.onBackPressed();
    }

    private void setResultWithData(int resultCode, String data) {
        final Intent intent = new Intent();
        intent.putExtra("intent_data", data);
        this.setResult(resultCode, intent);
    }

    /**
     * A null path returns false with no message. A missing file or one above 200 * 1024 * 1024 =
     * 209,715,200 bytes shows a message and returns false. A file of exactly 209,715,200 bytes
     * passes.
     */
    private boolean isFileValid(String fileLoad) {
        boolean isValid = false;
        if (fileLoad != null) {
            File file = new File(fileLoad);
            if (!file.exists()) {
                final String message = getResources().getString(R.string.File_does_not_exist);
                showMessage(message);
            } else if (file.length() > 200 * 1024 * 1024) {
                showMessage(StringResources.getString(R.string.qingxuanze200MByixiade));
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    private void startVoiceInput(){
        // Asks for the record-audio permission through the fragment manager. If granted, the panel
        // is opened on the main thread; if denied, only a message is shown.
        PermissionRequester.requestPermissions(getSupportFragmentManager(), PermissionCodes.RECORD_AUDIO,
                new PermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions) {
                        MainThreadHelper.runOnMainThread(() -> {
                            // The soft keyboard is hidden first so it does not cover the voice
                            // panel that is about to appear.
                            KeyboardUtil.hideSoftInput(ApprovalDetailOperationActivity.this);
                            mFlVoiceInputContainer.setVisibility(View.VISIBLE);
                            mIvMic.setVisibility(View.GONE);
                        });
                    }

                    @Override
                    public void onDenied(@NonNull List<String> deniedList) {
                        showMessage(StringResources.getString(R.string.baoqian_ninweishouquangaiyingyongluyinquanxian));
                    }
                }, "voice");
    }

    private void pickPictures() {
        // Current paths are copied into an array as the preselection. With no pictures, images
        // stays null.
        List<String> path = this.pictureAdapter.getData();
        String[] images = null;
        if (!CollectionUtils.isEmpty(path)) {
            // At 9 or more pictures a message is shown and the picker does not open.
            if (path.size() >= 9) {
                showMessage(StringResources.getString(R.string.zuiduokeshangchuan) + "9" + StringResources.getString(R.string.zhangtupiane_));
                return;
            }
            images = new String[path.size()];
            for (int i = 0; i < path.size(); i++) {
                images[i] = path.get(i);
            }
        }
        final ActivityStarter starter = (ActivityStarter) ARouter.getInstance().build("/activity/starter").navigation();
        // Opens the routed picker page with request code 4097 and a maximum of 9; onActivityResult
        // matches that code.
        starter.startPage(this, 4097, 9, false, true, images);
    }

    /**
     * The current attachment paths are passed as preselection, with a maximum of 9 and request
     * code 4098. The count limit has already been checked in onClick.
     */
    private void pickAttachments() {
        ArrayList<String> resultList = new ArrayList<>();
        for (ApprovalOperateParams.ApprovalAttachment attachment:attachmentAdapter.getData()){
            resultList.add(attachment.path);
        }
        FileChooserLauncher.start(this, resultList, 9, 4098);
    }


}
