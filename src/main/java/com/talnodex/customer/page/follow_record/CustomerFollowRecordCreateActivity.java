/*
 * Lets the user write one follow-up record for a customer, or view an existing one read-only. The
 * user picks a follow type from a fixed three-entry list and enters a title and required content,
 * typed or by voice. Images and file attachments are chosen through external pickers, and their
 * results replace the imagePaths and attachments lists. Saving runs a strict chain: validate,
 * upload images, upload attachments, then submit through the repository on a pool thread. Any
 * failure in that chain ends in showSaveError. The submitting flag, the progress dialog and the
 * save button's enabled state are shared by every step of the chain.
 */
package com.talnodex.customer.page.follow_record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.callback.Refreshable;
import com.talnodex.customer.data.entity.FollowRecordType;
import com.talnodex.customer.data.source.CustomerDataSource;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.deprecated._customernew.entity.CustomerEntity;
import com.talnodex.filechooser.model.FileChooseConfig;
import com.talnodex.filechooser.launcher.FileChooserLauncher;
import com.talnodex.im.view.widget.VoiceInputView;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionCallback;
import com.talnodex.permission.PermissionCodes;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.picselect.ImageSelectorActivity;
import com.talnodex.plugin.js.FileUploader;
import com.talnodex.report.view.ListViewForScrollView;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.KeyboardUtil;
import com.talnodex.util.MainThreadHelper;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.widget.dialog.CommonDialog;
import com.talnodex.widget.dialog.ListSelectDialog;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.recyclerView.SpaceItemDecoration;
import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 跟进记录编辑界面
 */
public class CustomerFollowRecordCreateActivity extends UserTrackActivity {
    /**
     * Request codes that tell image-selector results apart from file-chooser results in
     * onActivityResult.
     */
    private final static int REQUESTCODE_ADDPIC = 1;
    private final static int REQUESTCODE_ADDFILE = 2;

    /**
     * These view fields are filled by ButterKnife.bind in initView and stay null until
     * setContentView and bind have both run.
     */
    @BindView(R.id.ll_root)
    LinearLayout rlRoot;

    @BindView(R.id.tv_save)
    TextView tvSave;

    @BindView(R.id.tv_type)
    TextView tvType;

    @BindView(R.id.et_title)
    EditText etTitle;

    @BindView(R.id.et_content)
    EditText etContent;

    @BindView(R.id.img_container)
    RecyclerView imgContainer;

    @BindView(R.id.attachment_listview)
    ListViewForScrollView attachmentListview;

    @BindView(R.id.fl_voice_input_container)
    FrameLayout flVoiceInputContainer;

    @BindView(R.id.vi_voice_input)
    VoiceInputView viVoiceInput;

    @BindView(R.id.iv_voice)
    ImageView ivVoice;
    @BindView(R.id.select_img)
    RelativeLayout rlSelectImg;
    @BindView(R.id.select_extra)
    RelativeLayout rlSelectExtra;

    @BindView(R.id.img_bottom_line)
    View imgBottomLine;
    @BindView(R.id.extra_bottom_line)
    View extraBottomLine;

    /**
     * Created in initData and used only from a cached-pool thread in submitRecord.
     */
    private CustomerDataSource recordRepository;

    /**
     * 客户编号, 某客户下添加跟进记录时需要
     */
    private String customerCode;
    /**
     * 跟进类型
     */
    private FollowRecordType followType;

    // 只展示
    private boolean onlyShow;
    /**
     * Read from the launching intent and shown only in only-show mode; saving reads the EditTexts
     * instead.
     */
    private String title;
    private String content;

    /**
     * Created lazily on the first showProgress call and reused after that.
     */
    private LoadingDialog progressDialog;

    /**
     * Holds this activity so the permission callback can hide the soft keyboard.
     */
    private Activity activity;
    /**
     * Order matters: showTypeDialog maps the picked index straight into this array, and typeNames
     * builds the dialog labels in the same order.
     */
    private final FollowRecordType[] followTypes = {FollowRecordType.VISIT,
                                                    FollowRecordType.PHONE,
                                                    FollowRecordType.OTHER};


    private PicGridAdapter imgAdapter;
    /**
     * Local file paths of the selected images, in selection order; they are replaced as a whole by
     * each selector result.
     */
    private List<String> imagePaths = new ArrayList<>();
    private AttachmentAdapter attachmentAdapter;
    /**
     * Local files picked as attachments, with url set to the local path.
     */
    private List<CustomerEntity.Attachment> attachments = new ArrayList<>();
    /**
     * Copies of attachments whose url is replaced by the uploaded address; this list is what
     * createFollowRecord receives.
     */
    private List<CustomerEntity.Attachment> uploadedAttachments = new ArrayList<>();

    /**
     * Blocks a second save while one is in flight; it is set in saveFollowRecord and showProgress,
     * and cleared only by hideProgress.
     */
    private boolean submitting = false;

    /**
     * Editable mode: not only-show, with empty title and content.
     */
    public static void start(Activity activity, int requestCode, String customerCode) {
        start(activity, requestCode, customerCode, false, "", "");
    }

    /**
     * The extra keys must match the ones read in readExtras; the activity is started for a result
     * with the caller's request code.
     */
    public static void start(Activity activity, int requestCode, String customerCode, boolean onlyShow, String title, String content) {
        Intent intent = new Intent();
        intent.setClass(activity, CustomerFollowRecordCreateActivity.class);
        intent.putExtra("param_customer_code", customerCode);
        intent.putExtra("param_only_show", onlyShow);
        intent.putExtra("param_title", title);
        intent.putExtra("param_content", content);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When readExtras fails, the activity closes before any layout is set, so no bound view is
        // ever touched.
        if (!readExtras(bundle)) {
            finish();
            return;
        }

        // initView must run before anything uses a bound view; initData sets activity, which the
        // voice permission callback needs later.
        initData();
        initView();
        initOptional();
    }

    /**
     * The saved state is ignored and every value comes from the intent. It returns true when a
     * customer code is present or only-show is set; for example, an empty code with onlyShow false
     * returns false and onCreate finishes.
     */
    private boolean readExtras(Bundle savedInstanceState) {
        Intent intent = getIntent();
        customerCode = intent.getStringExtra("param_customer_code");
        onlyShow = intent.getBooleanExtra("param_only_show", false);
        title = intent.getStringExtra("param_title");
        content = intent.getStringExtra("param_content");
        return !TextUtils.isEmpty(customerCode) || onlyShow;
    }

    private void initData() {
        activity = this;
        recordRepository = new CustomerRepository();
    }

    private void initView() {
        // setContentView has to come before ButterKnife.bind, or bind finds no views to attach.
        setContentView(R.layout.activity_customer_follow_record);
        ButterKnife.bind(this);

        viVoiceInput.setParentView(rlRoot);
        // Only-show mode pre-fills and disables both text fields and hides the save and voice
        // buttons. The image and attachment rows are still bound.
        if(onlyShow) {
            etContent.setText(content);
            etContent.setEnabled(false);
            etTitle.setText(title);
            etTitle.setEnabled(false);
            tvSave.setVisibility(View.GONE);
            ivVoice.setVisibility(View.GONE);
        }
        // A six-column grid for image thumbnails, with 7dp spacing converted to pixels.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        imgContainer.setLayoutManager(gridLayoutManager);
        imgContainer.setHorizontalScrollBarEnabled(true);
        imgContainer.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 7)));
        imgAdapter = new PicGridAdapter(this, imagePaths);
        // The delete callback removes an entry by adapter position after a bounds check. A
        // position out of range leaves the list as it is, but the view is still refreshed.
        imgAdapter.setOnDeleteListener(new OnItemDeleteListener() {
            @Override
            public void onItemDelete(View view, int position) {
                if (!imagePaths.isEmpty()) {
                    if (imagePaths.size() > position) {
                        imagePaths.remove(position);
                    }
                }
                refreshImages();
            }
        });
        imgContainer.setAdapter(imgAdapter);


        // Looks up the same id ButterKnife already bound and assigns it to the field again.
        attachmentListview=(ListViewForScrollView)findViewById(R.id.attachment_listview);
        attachmentAdapter = new AttachmentAdapter(attachments);
        // The adapter must set each delete button's tag to its Integer row index; the cast unboxes
        // that tag to choose what to remove.
        attachmentAdapter.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int)v.getTag();
                if (!attachments.isEmpty()) {
                    if (attachments.size() > pos) {
                        attachments.remove(pos);
                    }
                }
                refreshAttachments();
            }
        });
        attachmentListview.setAdapter(attachmentAdapter);
        // Taps on an attachment row are accepted and do nothing.
        attachmentListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        bindListeners();
    }

    private void bindListeners() {
        viVoiceInput.setVoiceInputListener(new VoiceInputView.VoiceResultCallback() {
            @Override
            public void onResult2(String result) {
                // Recognized speech is inserted at the cursor of the content field rather than
                // appended at the end.
                etContent.getText().insert(etContent.getSelectionStart(), result);
            }
        });
        // Gaining focus brings up the keyboard and hides the voice panel, so the two inputs are
        // never open together.
        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    onContentFocused();
                }
            }
        });

        rlSelectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImages();
            }
        });

        rlSelectExtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once nine attachments are held, the chooser is not opened and a toast is built
                // from two strings around the literal "9".
                if(attachments.size()>=9) {
                    Toast.makeText(CustomerFollowRecordCreateActivity.this, StringResources.getString(R.string.zuiduokeshangchuan) + "9" + StringResources.getString(R.string.gefujian), Toast.LENGTH_SHORT).show();
                }else {
                    chooseFiles();
                }
            }
        });
    }

    /**
     * Hands the chooser the local paths already held, together with 9 and the request code; the
     * chooser's result list replaces attachments entirely in onActivityResult.
     */
    private void chooseFiles() {
        ArrayList<String> ss = new ArrayList<String>();
        for (CustomerEntity.Attachment attachment: attachments) {
            ss.add(attachment.url);
        }
        FileChooserLauncher.start(this, ss, 9, REQUESTCODE_ADDFILE);
    }

    /**
     * allPath stays null when no images are selected, so the selector receives null rather than an
     * empty array.
     */
    private void selectImages() {
        String allPath[] = null;
        if (imagePaths != null && !imagePaths.isEmpty()) {
            allPath = new String[imagePaths.size()];
            for (int j = 0; j < imagePaths.size(); j++) {
                allPath[j] = imagePaths.get(j);
            }
        }
        ImageSelectorActivity.startWithOptions(this, REQUESTCODE_ADDPIC, 9,false,
                true,allPath );
    }


    /**
     * With no images, the grid is hidden, the select row gets 15dp padding on all sides and the
     * divider's top margin is 0. With images, the grid shows and the divider gets a 12dp top
     * margin; bottom padding is 15dp in both cases.
     */
    private void refreshImages() {
        int pad15 = com.talnodex.util.DensityUtil.dip2px(this, 15.0f);
        if (imagePaths == null || imagePaths.size() == 0) {
            imgContainer.setVisibility(View.GONE);
            rlSelectImg.setPadding(pad15,pad15,pad15,pad15);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgBottomLine.getLayoutParams();
            params.topMargin = com.talnodex.util.DensityUtil.dip2px(this, 0.0f);
            imgBottomLine.setLayoutParams(params);
        }else{
            imgContainer.setVisibility(View.VISIBLE);
            rlSelectImg.setPadding(pad15,pad15,pad15,com.talnodex.util.DensityUtil.dip2px(this, 15.0f));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgBottomLine.getLayoutParams();
            params.topMargin = com.talnodex.util.DensityUtil.dip2px(this, 12.0f);
            imgBottomLine.setLayoutParams(params);

        }
        // Passes the same list instance back to the adapter before notifying it.
        imgAdapter.setImagePaths(imagePaths);
        imgAdapter.notifyDataSetChanged();
    }

    /**
     * Works like refreshImages, but the attachment list is never hidden. An empty list gives 15dp
     * padding on all sides and a 0 divider margin; a non-empty list drops the bottom padding to 0
     * and gives the divider a 15dp top margin.
     */
    private void refreshAttachments() {
        int pad15 = com.talnodex.util.DensityUtil.dip2px(this, 15.0f);
        if (attachments == null || attachments.size() == 0) {
            rlSelectExtra.setPadding(pad15,pad15,pad15,pad15);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) extraBottomLine.getLayoutParams();
            params.topMargin = com.talnodex.util.DensityUtil.dip2px(this, 0.0f);
            extraBottomLine.setLayoutParams(params);
            extraBottomLine.requestLayout();
        }else{
            rlSelectExtra.setPadding(pad15,pad15,pad15,com.talnodex.util.DensityUtil.dip2px(this, 0.0f));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) extraBottomLine.getLayoutParams();
            params.topMargin = com.talnodex.util.DensityUtil.dip2px(this, 15.0f);
            extraBottomLine.setLayoutParams(params);
            extraBottomLine.requestLayout();
        }
        attachmentAdapter.setAttachments(attachments);
        attachmentAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true only for an existing file of at most 20 × 1048576 = 20,971,520 bytes, so a file
     * of exactly that size passes. A null path returns false with no toast; the other failures
     * each show a toast.
     */
    private boolean checkImageFile(String path) {
        boolean res = false;
        if (path != null) {
            File imgFile = new File(path);
            if (!imgFile.exists()) {
                String e = getResources().getString(R.string.File_does_not_exist);
                Toast.makeText(getApplicationContext(), e, Toast.LENGTH_SHORT).show();
            } else if (imgFile.length() > 20 * 1048576) {
                String e = StringResources.getString(R.string.qingxuanze20MByixiade);
                Toast.makeText(getApplicationContext(), e, Toast.LENGTH_SHORT).show();
            } else {
                res = true;
            }
        }
        return res;
    }

    /**
     * The same check as checkImageFile with a limit of 200 × 1048576 = 209,715,200 bytes.
     */
    private boolean checkAttachmentFile(String path) {
        boolean res = false;
        if (path != null) {
            File imgFile = new File(path);
            if (!imgFile.exists()) {
                String e = getResources().getString(R.string.File_does_not_exist);
                Toast.makeText(getApplicationContext(), e, Toast.LENGTH_SHORT).show();
            } else if (imgFile.length() > 200 * 1048576) {
                String e = StringResources.getString(R.string.qingxuanze200MByixiade);
                Toast.makeText(getApplicationContext(), e, Toast.LENGTH_SHORT).show();
            } else {
                res = true;
            }
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no data, so the method returns early and the current selections
        // stay as they were.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case REQUESTCODE_ADDPIC:
                if (data != null) {
                    Bundle b = data.getExtras();
                    // The new selection replaces imagePaths as a whole, and each file that fails
                    // its check is dropped with a toast. For example, if three paths come back and
                    // one is missing, two images are kept.
                    String allPath[] = b.getStringArray("all_path");
                    if (allPath != null) {
                        imagePaths.clear();
                        for (String item: allPath) {
                            if (checkImageFile(item)) {
                                imagePaths.add(item);
                            }
                        }
                        refreshImages();
                    }
                }
                break;
            case REQUESTCODE_ADDFILE:
                if (data != null) {
                    // Each accepted path becomes an Attachment whose url is the local path and
                    // whose fileSize is the byte length as a decimal string.
                    ArrayList<String> allPath = (ArrayList)data.getStringArrayListExtra(FileChooseConfig.RESULT);
                    if (allPath != null) {
                        attachments.clear();
                        for (String item: allPath) {
                            if (checkAttachmentFile(item)) {
                                File file = new File(item);
                                CustomerEntity.Attachment attachment = new CustomerEntity.Attachment();
                                attachment.url = item;
                                if (item.contains("/")) {
                                    // Takes the name after the last slash, so "/sdcard/docs/a.pdf"
                                    // gives "a.pdf"; a path without a slash leaves fileName unset.
                                    attachment.fileName = item.substring(item.lastIndexOf("/") + 1);
                                }
                                attachment.fileSize = String.valueOf(file.length());
                                attachments.add(attachment);
                            }
                        }
                        refreshAttachments();
                    }
                }
                break;
            default:
                break;
        }

    }
    /**
     * An empty hook that runs last in onCreate.
     */
    private void initOptional() {
    }



    /**
     * One handler serves four views and tells them apart by id; any other id falls through and is
     * ignored.
     */
    @OnClick({R.id.tv_back, R.id.tv_save, R.id.ll_type, R.id.iv_voice})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                confirmExit();
                break;

            case R.id.tv_save:
                saveFollowRecord();
                break;

            case R.id.ll_type:
                showTypeDialog();
                break;

            case R.id.iv_voice:
                startVoiceInput();
                break;
        }
    }

    /**
     * Asks for confirmation before leaving. Only the positive button finishes, and the entered
     * data is discarded without being saved.
     */
    private void confirmExit() {
        if (!isActivityAlive()) {
            return;
        }

        new CommonDialog(this).setMessage(R.string.querenfangqiyitianxiedeshuju).setNegativeText(R.string.quxiao)
                              .setPositiveText(R.string.fangqi)
                              .setPositiveClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      finish();
                                  }
                              }).show();
    }

    /**
     * 开始语音录入
     */
    private void startVoiceInput() {
        //@formatter:off
        PermissionRequester.requestPermissions(getSupportFragmentManager(), PermissionCodes.RECORD_AUDIO, new PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> grantedPermissions) {
                // The UI changes go through MainThreadHelper so they run on the main thread,
                // whichever thread delivers the grant.
                MainThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The keyboard is hidden first so it doesn't cover the voice panel.
                        KeyboardUtil.hideSoftInput(activity);
                        showVoiceInputView();
                    }
                });
            }

            @Override
            public void onDenied(@NonNull List<String> deniedPermissions) {
                // On denial only a toast appears, and the voice panel stays hidden.
                showToast(StringResources.getString(R.string.baoqian_ninweishouquangaiyingyongluyinquanxian));
            }
        }, "voice");
        //@formatter:on
    }

    private void onContentFocused() {
        // Pairs with showVoiceInputView: the keyboard comes up and the voice panel is closed.
        KeyboardUtil.showSoftInput(this, etContent);
        hideVoiceInputView();
    }

    /**
     * 显示语音输入面板
     */
    private void showVoiceInputView() {
        // Clearing focus means the next tap on the content field is a fresh focus gain, which
        // fires onContentFocused and closes the panel again. The voice button stays hidden while
        // the panel is open.
        flVoiceInputContainer.setVisibility(View.VISIBLE);
        etContent.clearFocus();
        ivVoice.setVisibility(View.GONE);
    }

    /**
     * 隐藏语音输入面板
     */
    private void hideVoiceInputView() {
        flVoiceInputContainer.setVisibility(View.GONE);
        ivVoice.setVisibility(View.VISIBLE);
    }

    /**
     * 选择类型
     */
    private void showTypeDialog() {
        // No dialog is shown once the activity is no longer alive.
        if (!isActivityAlive()) {
            return;
        }
        new ListSelectDialog(this).setItems(typeNames()).setOnItemSelectListener(new ListSelectDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(String typeName, int index) {
                // The index is a position in typeNames, which mirrors followTypes, so index 1
                // selects PHONE.
                tvType.setText(typeName);
                followType = followTypes[index];
            }
        }).show();
    }

    private String[] typeNames() {
        // Builds one label per follow type from getDisplayName, into an array of the same length.
        String[] typeNames = new String[followTypes.length];
        //noinspection Convert2Lambda
        CollectionUtils.transform(followTypes, typeNames, new CollectionUtils.Converter<FollowRecordType, String>() {
            @Override
            public String convert(int index, FollowRecordType type) {
                return type.getDisplayName();
            }
        });
        return typeNames;
    }

    /**
     * Called from upload and repository callbacks, so the work is posted to the UI thread.
     * hideProgress also clears submitting, which lets the user tap save again after the error.
     */
    private void showSaveError(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                showToast(error);
                tvSave.setEnabled(true);
            }
        });
    }


    /**
     * 保存跟进记录
     */
    private void saveFollowRecord() {
        // The checks run in this order: re-entry, follow type, then non-blank content; the title
        // is optional.
        if (submitting) return;

        if (followType == null) {
            showToast(StringResources.getString(R.string.qingxuanzegenjinleixing));
            return;
        }

        String title = etTitle.getText().toString().trim();
        // Content that is only whitespace counts as empty after trimming.
        if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
            showToast(StringResources.getString(R.string.qingshurugenjinneirong));
            return;
        }

        // Save is disabled and marked in progress before any upload starts, so repeated taps do
        // nothing.
        tvSave.setEnabled(false);
        showProgress();
        submitting = true;


        // urls collects the remote image addresses; with no images, the chain skips straight to
        // the attachment step with an empty list.
        final List<String> urls = new ArrayList<String>();
        if (imagePaths == null || imagePaths.size() == 0 ) {
            uploadAttachments(urls);
            return;
        }

        // Each step starts only after the previous one succeeds: image upload, then
        // uploadAttachments, then submitRecord.
        FileUploader.upload(imagePaths, new RemoteResultHandler<String>() {
            @Override
            public void onSuccess(RemoteResult<String> result, String message) {
                if (!result.isSuccess()) {
                    showSaveError(StringResources.getString(R.string.shangchuantupianshibai));
                    return;
                }
                // The server returns a semicolon-separated list of addresses, so "u1;u2" gives
                // [u1, u2]. Empty data fails, and data made only of semicolons splits to zero
                // parts and also fails.
                String data = result.getData();
                boolean suc = false;
                if (!TextUtils.isEmpty(data)) {
                    String[] picUrls = data.split(";");
                    if (picUrls.length > 0) {
                        suc = true;
                        for (String url : picUrls) {
                            urls.add(url);
                        }
                    }
                }
                if(!suc) {
                    showSaveError(StringResources.getString(R.string.shangchuantupianshibai));
                }else {
                    uploadAttachments(urls);
                }
            }

            @Override
            public void onFailure(int code, boolean rejected, String message) {
                // The server's message is preferred, with the generic image-upload text as the
                // fallback.
                String e = TextUtils.isEmpty(message) ? StringResources.getString(R.string.shangchuantupianshibai) : message;
                showSaveError(e);
            }
        });
    }


    private void submitRecord(List<String> picUrls) {
        // The trimmed texts are read before the work moves to the pool thread; the repository call
        // then reads customerCode, followType and uploadedAttachments there.
        final String titleText = etTitle.getText().toString().trim();
        final String contentText = etContent.getText().toString().trim();
        final List<String> fpicUrls = picUrls;

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                recordRepository.createFollowRecord(customerCode, followType, titleText, contentText, fpicUrls,
                                                      uploadedAttachments,
                                                      new Refreshable() {
                    @Override
                    public void refresh() {
                        // On success the 1020 event is posted before the UI cleanup, and then the
                        // activity closes.
                        EventBus.getDefault().post(new EventBusObject(1020));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                tvSave.setEnabled(true);
                                finishActivity();
                            }
                        });
                    }


                    @Override
                    public void onError(int resultCode, String message) {
                        showSaveError(message);
                        runOnUiThread(() -> tvSave.setEnabled(true));
                    }
                });
            }
        });
    }

    private void uploadAttachments(final List<String> urls) {
        // With no attachments, uploadedAttachments is reset to a new empty list so nothing from an
        // earlier attempt is sent again.
        if (attachments == null || attachments.size() == 0) {
            uploadedAttachments = new ArrayList<>();
            submitRecord(urls);
            return;
        }
        // The local paths are uploaded in attachment order, and that order is what pairs them with
        // the returned addresses.
        List<String> attPaths = new ArrayList<String>();
        for (CustomerEntity.Attachment file: attachments) {
            attPaths.add(file.url);
        }
        FileUploader.upload(attPaths, new RemoteResultHandler<String>() {
            @Override
            public void onSuccess(RemoteResult<String> result, String message) {
                if (!result.isSuccess()) {
                    showSaveError(StringResources.getString(R.string.shangchuanfujianshibai));
                    return;
                }
                String data = result.getData();
                boolean suc = false;
                if (!TextUtils.isEmpty(data)) {
                    String[] fileUrls = data.split(";");
                    if (fileUrls.length > 0) {
                        // 用上传后的地址依次生成待提交的附件, 本地路径保持不变
                        List<CustomerEntity.Attachment> uploaded = new ArrayList<>();
                        // The i-th returned address goes to the i-th attachment; attachments past
                        // the end keep their local path and extra addresses are ignored. For
                        // example, three attachments and "r1;r2" give r1, r2 and the third local
                        // path. Copies keep attachments local for the chooser.
                        for (int i = 0; i < attachments.size(); i++) {
                            CustomerEntity.Attachment source = attachments.get(i);
                            CustomerEntity.Attachment copy = new CustomerEntity.Attachment();
                            copy.url = i < fileUrls.length ? fileUrls[i] : source.url;
                            copy.fileName = source.fileName;
                            copy.fileSize = source.fileSize;
                            uploaded.add(copy);
                        }
                        uploadedAttachments = uploaded;
                        suc = true;
                    }
                }
                if(!suc) {
                    showSaveError(StringResources.getString(R.string.shangchuanfujianshibai));
                }else {
                    submitRecord(urls);
                }
            }

            @Override
            public void onFailure(int code, boolean rejected, String message) {
                String e = TextUtils.isEmpty(message) ? StringResources.getString(R.string.shangchuanfujianshibai) : message;
                showSaveError(e);
            }
        });
    }


    /**
     * Does nothing when the activity is no longer alive; submitting has already been set by
     * saveFollowRecord.
     */
    private void showProgress() {
        if (!isActivityAlive()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        submitting = true;
        progressDialog.show();
    }

    /**
     * submitting is cleared only when a dialog exists, that is, when showProgress created one
     * earlier.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            submitting = false;
            progressDialog.dismiss();
        }
    }

    private void showToast(String message) {
        ToastUtils.show(this, message);
    }

    /**
     * Used by the success path to close the screen once the record is created.
     */
    private void finishActivity() {
        finish();
    }
}
