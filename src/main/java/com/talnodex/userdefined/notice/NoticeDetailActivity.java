/*
 * Shows one announcement fetched by id. start puts the id in the intent, onCreate hands it to a
 * NoticeManager built with this activity's uiHandler, and replies come back to handleMessage as
 * message codes 14 to 18. Codes that carry a Notice go through bindNotice, which fills the title,
 * HTML body, author, read counts, image strip and attachment list, or shows the revoked panel when
 * actionType is "3" or "4". The header's more button opens a dialog offering revoke and share,
 * where share sends the JSON card built by buildImCard. The field notice keeps the last Notice
 * delivered and is read by the click handlers.
 */
package com.talnodex.userdefined.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.im.utils.EmployeeFormatter;
import com.talnodex.im.view.activity.NormalFileActivity;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.messages.EventBusObject;
import com.talnodex.messages.SmartMessageEvent;
import com.talnodex.mgm.R;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.report.view.ListViewForScrollView;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.userdefined.notice.entity.Notice;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.NetworkUtil;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.widget.NoticeBackgroundDrawable;
import com.talnodex.widget.dialog.OperationDialog;
import com.talnodex.widget.linkstextview.ClickableLinksTextView;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;
import com.talnodex.widget.recyclerView.SpaceItemDecoration;
import com.talnodex.work.permission.PermissionChecker2;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The class-level rule names module M_ANNOUNCEMENT, while revoke rights are checked separately
 * against F_ANNOUNCEMENT in checkRevokePermission.
 */
@AuthorityRule("M_ANNOUNCEMENT")
public class NoticeDetailActivity extends UserTrackActivity implements View.OnClickListener {

    /**
     * Base folder for attachment copies, built once from the external storage root plus
     * "talnodex"; localAttachmentPath keeps every local path inside it.
     */
    public static final String talnodexDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "talnodex";
    private NoticeManager nm;
    private LinearLayout backgroundLayout;
    private RecyclerView picList;
    private ClickableLinksTextView contentTextView;
    private ScrollView scrollView;
    private TextView topRightText;
    private TextView customerRangeText;
    /**
     * Filled in onCreate and read only when the more dialog is built, where it decides whether the
     * revoke entry works or is hidden.
     */
    private boolean canRevoke;
    private LinearLayout rootLayout;
    private ServerUpdatingView serviceUpdatingView;
    private OperationDialog moreDialog;
    private RelativeLayout revokeLayout;

    /**
     * Holds the Notice from the last message 14, 15 or 18; it stays null until one arrives, so the
     * click handlers check for null before using it.
     */
    private Notice notice;

    /**
     * Built from notice.attachments by loadAttachments; the same list object is shared with
     * AttachmentAdapter and the item click listener, so removing from one affects both.
     */
    private List<EMNormalFileMessageBody> attachments = new ArrayList<EMNormalFileMessageBody>();
    private String detailId;

    /**
     * The extra key "detailId" must match the one onCreate reads back.
     */
    public static void start(Activity activity, String detailId) {
        Intent i = new Intent(activity, NoticeDetailActivity.class);
        i.putExtra("detailId", detailId);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class says creation should stop, no layout is set and no fetch starts.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_notice_detail);
        // The manager gets uiHandler so its results are delivered as messages to handleMessage on
        // this activity.
        nm = new NoticeManager(uiHandler, this);

        initViews();

        // The id is read only after initViews, and the fetch follows at once; a missing extra
        // gives a null detailId, which is passed on unchanged.
        detailId = getIntent().getStringExtra("detailId");
        loadNotice();
        checkRevokePermission();
    }

    private void checkRevokePermission() {
        canRevoke = AuthorityManager.getInstance().hasPermission("F_ANNOUNCEMENT", "REVOKE");
    }

    private void loadNotice() {
        // The dialog stays up until one of the handleMessage cases calls hideProgress.
        showProgress();
        nm.fetchNoticeDetail(detailId);
    }

    private Dialog progressDialog;

    private void showProgress() {
        // The dialog is created on first use and reused afterwards, so its listener is set up only
        // once.
        if (progressDialog == null) {
            progressDialog = LoadingDialog.with(this)
                    .create(getResources().getString(R.string.log_in_show_progress_tips),
                            getResources().getString(R.string.progress_title));
            // Not cancelable, so a touch outside does not close it; only the key listener below
            // can dismiss it by hand.
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()
                            == KeyEvent.ACTION_DOWN) {
                        // Acts on the back key's down event only, closing the dialog without
                        // finishing the activity; the fetch itself keeps running.
                        progressDialog.dismiss();
                    }
                    // Returning false leaves the key event unconsumed.
                    return false;
                }
            });

        }
        progressDialog.show();

    }


    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void initViews() {
        findViewById(R.id.top_left_text).setOnClickListener(this);
        topRightText = ((TextView) findViewById(R.id.top_right_text));
        // The more button has no text; the drawable set below is its only content.
        topRightText.setText("");
        customerRangeText = (TextView) findViewById(R.id.customer_range);

        Drawable db = getResources().getDrawable(R.drawable.common_more_drawable);
        // setCompoundDrawables needs explicit bounds; the drawable's minimum size is used.
        db.setBounds(0, 0, db.getMinimumWidth(), db.getMinimumHeight());
        topRightText.setCompoundDrawables(db, null, null, null);
        topRightText.setOnClickListener(this);
        customerRangeText.setOnClickListener(this);
        ((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.gonggaoxiangqing));
        picList = (RecyclerView) findViewById(R.id.pic_list);
        // One horizontal row, so the images scroll sideways.
        picList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        picList.setHorizontalScrollBarEnabled(true);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DensityUtil.dip2px(this, 5.0F));
        picList.addItemDecoration(spaceItemDecoration);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        backgroundLayout = (LinearLayout) findViewById(R.id.notice_background);
        scrollView = (ScrollView) findViewById(R.id.notice_detail_sl);
        serviceUpdatingView = (ServerUpdatingView) findViewById(R.id.no_service_view);
        serviceUpdatingView.setRefreshEnable(false);
        revokeLayout = (RelativeLayout) findViewById(R.id.revoke);
    }

    private void bindNotice(Notice notice) {
        if ((notice != null)) {
            // A notice with actionType "3" or "4" is treated as revoked: its local copy is
            // deleted, the revoked panel replaces the content, the more button is hidden, and
            // nothing else is bound.
            if ("3".equals(notice.actionType) || "4".equals(notice.actionType)) {
                Toast.makeText(this, StringResources.getString(R.string.gaigonggaoyibeichehui), Toast.LENGTH_SHORT).show();
                NoticeManager.deleteNotice(notice.noticeId);
                revokeLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                topRightText.setVisibility(View.GONE);
                return;
            }
            // The background drawable is only applied when the preference is on; otherwise the
            // layout keeps its own background.
            if (PreferenceHelper.useNoticeBackground()) {
                backgroundLayout.setBackgroundDrawable(
                        new NoticeBackgroundDrawable());
            }
            ((TextView) findViewById(com.talnodex.R.id.title)).setText(notice.title);
            contentTextView = ((ClickableLinksTextView) findViewById(com.talnodex.R.id.content));
            // The HTML body is rendered with a size argument of 15 and made scrollable inside the
            // text view.
            contentTextView.setHtmlText(notice.htmlContent, 15, true);
            contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

            TextView createByView = ((TextView) findViewById(R.id.createby));
            // The author is looked up locally by user code; when no employee matches, the line is
            // hidden rather than showing the raw code.
            Employee employee = EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, notice.createby);
            if (employee != null) {
                createByView.setVisibility(View.VISIBLE);
                createByView.setText(EmployeeFormatter.format(employee));
            } else {
                createByView.setVisibility(View.GONE);
            }

            ((TextView) findViewById(com.talnodex.R.id.time)).setText(
                    NetworkUtil.formatTime(notice.createon, "yyyy年MM月dd日 HH:mm"));
            // Read status is shown only for notices this user sent; for others the status view is
            // hidden and gets no click listener.
            if (notice.isSent) {
                findViewById(R.id.status).setOnClickListener(this);

                int readCount = 0;
                int unreadCount = 0;
                // A msgStatus of "20" counts as unread and every other value, null included, as
                // read. With five receivers, two of them "20", the text becomes "3" + renyidu + "
                // | 2" + renweidu.
                if (notice.receiverInfo != null) {
                    for (Notice.ReceiverInfo receiverInfo : notice.receiverInfo) {
                        if ("20".equals(receiverInfo.msgStatus)) {
                            unreadCount++;
                        } else {
                            readCount++;
                        }
                    }
                }
                // No unread receivers shows the quanbuyidu text; this also happens when
                // receiverInfo is null and both counts stay 0.
                if (unreadCount == 0) {
                    ((TextView) findViewById(R.id.status)).setText(StringResources.getString(R.string.quanbuyidu));
                } else {
                    ((TextView) findViewById(R.id.status)).setText(
                            readCount + StringResources.getString(R.string.renyidu) + " | " + unreadCount + StringResources.getString(R.string.renweidu));
                }
            } else {
                ((TextView) findViewById(R.id.status)).setVisibility(View.GONE);
            }

            // The image label and strip are shown only when the notice has images; notice.images
            // must not be null here.
            if (!notice.images.isEmpty()) {
                findViewById(R.id.textView15).setVisibility(View.VISIBLE);
                picList.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.textView15).setVisibility(View.GONE);
                picList.setVisibility(View.GONE);
            }
            // The adapter is set even for an empty list.
            picList.setAdapter(new PicAdapter(this, notice.images));

            ListViewForScrollView attachmentListView =
                    ((ListViewForScrollView) findViewById(R.id.attachment_listview));
            // Fills the attachments field before its size is tested below.
            loadAttachments();
            if (!attachments.isEmpty()) {
                findViewById(R.id.attachment_label).setVisibility(View.VISIBLE);
                attachmentListView.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.attachment_label).setVisibility(View.GONE);
                attachmentListView.setVisibility(View.GONE);
            }
            attachmentListView.setAdapter(new AttachmentAdapter(attachments));
            attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the shared attachments list, which matches the
                    // adapter's items.
                    EMNormalFileMessageBody fileBody = attachments.get(position);
                    File file = new File(fileBody.getLocalUrl());
                    Log.e("NoticeDetailActivity", "fileBody.getLocalUrl()" + fileBody.getLocalUrl());
                    // A file already present at the local path is opened directly; otherwise
                    // NormalFileActivity receives the file body, which carries both the remote and
                    // the local URL.
                    if (file.exists()) {
                        FileUtils.openFile(file, NoticeDetailActivity.this);
                    } else {
                        NormalFileActivity.start(NoticeDetailActivity.this, fileBody);
                    }
                }
            });

            // The divider lines are only ever switched on here, never hidden again.
            if (!notice.images.isEmpty()) {
                findViewById(R.id.content_line1).setVisibility(View.VISIBLE);
            }

            if (!attachments.isEmpty()) {
                findViewById(R.id.content_line2).setVisibility(View.VISIBLE);
            }
        }

        // An inCust of 3 hides the customer range entry; any other value shows it.
        customerRangeText.setVisibility(notice.inCust == 3 ? View.GONE : View.VISIBLE);
    }

    private void loadAttachments() {
        // Each attachment becomes a file body with a full remote URL from AppConfig, a local path
        // made by localAttachmentPath from fileDesc, and fileDesc as its name.
        for (Notice.Attachment attachment : notice.attachments) {
            EMNormalFileMessageBody fileBody = new EMNormalFileMessageBody();
            fileBody.setRemoteUrl(AppConfig.getFileUrl(attachment.filePath));
            fileBody.setLocalUrl(localAttachmentPath(attachment.fileDesc));
            fileBody.setFileName(attachment.fileDesc);
            attachments.add(fileBody);
        }
    }

    /**
     * Maps an attachment name to a path under talnodexDir. If the name resolves outside talnodexDir (for
     * example "../a.txt", whose canonical form leaves the base), or canonicalisation throws, only
     * the last path segment is kept, giving talnodexDir/a.txt. A null name becomes the text "null".
     */
    private static String localAttachmentPath(String fileName) {
        String path = talnodexDir + File.separator + fileName;
        try {
            // The trailing separator keeps a sibling directory such as "talnodex2" from passing the
            // prefix test.
            String basePath = new File(talnodexDir).getCanonicalPath() + File.separator;
            if (new File(path).getCanonicalPath().startsWith(basePath)) {
                return path;
            }
        } catch (IOException e) {
            Log.e("NoticeDetailActivity", "localAttachmentPath", e);
        }
        // Fallback: drop every directory part of the name, so the result always sits directly in
        // talnodexDir.
        return talnodexDir + File.separator + new File(String.valueOf(fileName)).getName();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Opens the read-status screen with the whole Notice in the "noticeLogic" extra; a tap
        // before any notice has loaded does nothing.
        if (i == R.id.status) {
            if ((notice != null)) {
                Intent intent = new Intent();
                intent.putExtra("noticeLogic", notice);
                intent.setClass(NoticeDetailActivity.this,
                        NoticeConfrimActivity.class);
                startActivity(intent);
            }

        } else if (i == R.id.top_left_text) {
            finish();

        } else if (i == R.id.top_right_text) {
            if ((notice != null)) {
                // A new dialog is inflated on every tap, so the listeners below are attached to
                // fresh views each time.
                moreDialog =
                        new OperationDialog(NoticeDetailActivity.this,
                                R.layout.notice_dialog, true);
                // only send,can revoke
                if (notice.isSent && canRevoke) {
                    moreDialog.findView(R.id.revoke).setOnClickListener(new android.view.View.OnClickListener() {
                        public void onClick(View v) {
                            // The progress dialog stays up until handleMessage receives case 16 or
                            // 17, both of which hide it.
                            showProgress();
                            nm.deleteNoticeRemote(notice.noticeId);
                            moreDialog.dismissDialog();
                        }
                    });
                } else {
                    moreDialog.findView(R.id.revoke_layout).setVisibility(View.GONE);
                }
                // Share is visible only when the M_CHAT_CONTACT module is present; its listener is
                // attached in both cases.
                if (PermissionChecker2.hasModule("M_CHAT_CONTACT")) {
                    moreDialog.findView(R.id.share).setVisibility(View.VISIBLE);
                    moreDialog.findView(R.id.share_bottom_line).setVisibility(View.VISIBLE);
                } else {
                    moreDialog.findView(R.id.share).setVisibility(View.GONE);
                    moreDialog.findView(R.id.share_bottom_line).setVisibility(View.GONE);
                }
                moreDialog.findView(R.id.share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NoticeDetailActivity.this, ShareActivity.class);
                        // ShareActivity is opened in card mode, with the card passed as a JSON
                        // string.
                        intent.putExtra("start_mode", "start_mode_card");
                        intent.putExtra("im_card", buildImCard());
                        startActivity(intent);
                        moreDialog.dismissDialog();
                    }
                });

                moreDialog.findView(com.talnodex.api.R.id.cancel).setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        moreDialog.dismissDialog();
                    }
                });

                moreDialog.showDialog();
            }

        } else if (i == R.id.customer_range) {
            if (notice != null) {
                NoticeCustomerReceiveActivity.start(this, notice.noticeId);
            }

        }
    }

    /**
     * Builds a type-5 card from the notice, with the current user's employee code as uid, gonggao
     * as the head, "gonggao-title" as the title, the first image's file path, the plain content,
     * and the author's name and creation time as the signature, then serialises it with Gson.
     */
    private String buildImCard() {
        IMCardEntity imCardEntity = new IMCardEntity();
        imCardEntity.setUid(UserInfo.getUserInfo().getEmpCode());
        IMCardEntity.OaCard oaCard = new IMCardEntity.OaCard();
        imCardEntity.setType(5);
        oaCard.setType(5);
        oaCard.setDetailId(notice.noticeId);
        oaCard.setHead(StringResources.getString(R.string.gonggao));
        IMCardEntity.BodyBean body = new IMCardEntity.BodyBean();
        body.setTitle(StringResources.getString(R.string.gonggao) + "-" + notice.title);
        if (!notice.images.isEmpty()) {
            // The stored filePath is used as it is, not turned into a full URL as PicAdapter does.
            body.setImage(notice.images.get(0).filePath);
        }
        body.setContent(notice.content);
        IMCardEntity.SignatureBean signatureBean = new IMCardEntity.SignatureBean();
        Employee employee = EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, notice.createby);
        if (employee != null) {
            signatureBean.setAuthor(employee.getName());
        } else {
            // An unknown author becomes an empty string, so the signature field is present but
            // blank.
            signatureBean.setAuthor("");
        }
        // Concatenating with "" turns createon into its string form.
        signatureBean.setDate(notice.createon + "");
        body.setSignature(signatureBean);
        oaCard.setBody(body);
        imCardEntity.setContent(oaCard);
        return new Gson().toJson(imCardEntity);
    }

    class PicAdapter extends BaseRecyclerAdapter<Notice.Attachment> {

        private List<Notice.Attachment> images;
        /**
         * A tap opens the image pager with full URLs for every image and the tapped index, so
         * paging can move across the whole set.
         */
        private OnItemClickListener itemClickListener = new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, Object data) {
                if (!images.isEmpty()) {
                    Intent intent = new Intent();
                    intent.setClass(NoticeDetailActivity.this, ImagePagerActivity.class);
                    String[] urls = new String[images.size()];
                    for (int j = 0; j < images.size(); j++) {
                        urls[j] = AppConfig.getFileUrl(images.get(j).filePath);
                    }
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        };

        public PicAdapter(Context context, List<Notice.Attachment> data) {
            super(context, data);
            // images and the base adapter's items are the same list, so the click handler and
            // binding agree on positions.
            images = data;
        }


        @Override
        public int getLayoutRes(int viewType) {
            return R.layout.notice_detail_pic_item;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(View itemView,
                                    int viewType, ViewGroup parent) {
            return new PicHolder(itemView, itemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
            PicHolder tempHolder = (PicHolder) holder;
            // Each image is loaded from its full URL, with defaultimg shown until it arrives.
            ImageLoader.with(getContext()).load(AppConfig.getFileUrl(getItems().get(position).filePath)).placeholder(R.drawable.defaultimg)
                    .into(tempHolder.picView);
        }

        public class PicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final ImageView picView;
            private OnItemClickListener clickListener;

            public PicHolder(View itemView, OnItemClickListener clickListener) {
                super(itemView);
                picView = (ImageView) itemView.findViewById(R.id.pic);
                this.clickListener = clickListener;
                picView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.pic) {
                    if (clickListener != null) {
                        // getAdapterPosition is read when the tap happens, not kept from binding,
                        // so it follows the holder's current position.
                        clickListener.onItemClick(v, getAdapterPosition(), images.get(getAdapterPosition()));
                    }

                }
            }
        }
    }

    class AttachmentAdapter extends BaseAdapter {

        private List<EMNormalFileMessageBody> items;
        /**
         * Removes the row whose index was stored on the button's tag in getView; since items is
         * the activity's attachments list, the removal also changes what the item click listener
         * sees.
         */
        private android.view.View.OnClickListener deleteListener =
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int index = (Integer) v.getTag();
                        items.remove(index);
                        notifyDataSetChanged();
                    }
                };

        public AttachmentAdapter(List<EMNormalFileMessageBody> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AttachmentHolder holder;

            // Views are inflated once and then reused through the holder kept in the view's tag;
            // only the tag and the content change per position.
            if (convertView == null) {
                convertView = View.inflate(NoticeDetailActivity.this,
                        R.layout.item_notice_attachment, null);

                holder = new AttachmentHolder();
                holder.icon = ((ImageView) convertView
                        .findViewById(R.id.img_label));
                holder.nameLabel = ((TextView) convertView
                        .findViewById(R.id.text_label));
                holder.deleteButton = ((ImageView) convertView
                        .findViewById(R.id.del));
                holder.deleteButton.setOnClickListener(deleteListener);
                // The delete button is hidden whenever a row is created, so deleteListener can
                // only fire if something makes the button visible.
                holder.deleteButton.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (AttachmentHolder) convertView.getTag();
            }

            // The tag must be reset on every bind because recycled views move to new positions.
            holder.deleteButton.setTag(position);
            holder.icon.setImageResource(getFileIcon(items.get(position)));
            File file = new File(items.get(position).getLocalUrl());
            // The name shown is the last segment of the local path, which localAttachmentPath
            // guarantees is a plain file name inside talnodexDir.
            holder.nameLabel.setText(file.getName());

            return convertView;
        }


        class AttachmentHolder {

            ImageView icon;
            TextView nameLabel;
            ImageView deleteButton;
        }
    }

    /**
     * Matches the lower-cased file name by its ending, and the first match wins. "Report.XLSX"
     * becomes "report.xlsx" and gets work_excel, while an empty or null name, or an unknown
     * ending, keeps work_default.
     */
    private int getFileIcon(EMNormalFileMessageBody fileMessageBody) {
        int iconID = R.drawable.work_default;
        if (!TextUtils.isEmpty(fileMessageBody.getFileName())) {
            String toLowerCaseName = fileMessageBody.getFileName().toLowerCase();
            if (toLowerCaseName.endsWith(".xls") || toLowerCaseName.endsWith(".xlsx")) {
                iconID = R.drawable.work_excel;
            } else if (toLowerCaseName.endsWith(".doc") || toLowerCaseName.endsWith(".docx")) {
                iconID = R.drawable.work_word;
            } else if (toLowerCaseName.endsWith(".pdf")) {
                iconID = R.drawable.work_pdf;
            } else if (toLowerCaseName.endsWith(".ppt") || toLowerCaseName.endsWith("pptx")) {
                iconID = R.drawable.work_ppt;
            } else if (toLowerCaseName.endsWith(".rar") || toLowerCaseName.endsWith(".zip")) {
                iconID = R.drawable.work_zip;
            } else if (toLowerCaseName.endsWith(".7z")) {
                iconID = R.drawable.work_zip;
            } else if (toLowerCaseName.endsWith(".mp3")) {
                iconID = R.drawable.work_mp3;
            } else if (toLowerCaseName.endsWith(".mp4")) {
                iconID = R.drawable.work_video;
            }
        }

        return iconID;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes 14, 15 and 18 may carry a Notice in msg.obj, while 16 and 17 only report an
        // outcome for the notice already held; each case hides the progress dialog.
        switch (msg.what) {

            case 14:

                hideProgress();

                // On success the loaded notice is broadcast as type 14, its card is marked read
                // for "work", and a SmartMessageEvent(2) is posted so other listeners can refresh.
                EventBusObject busObject = new EventBusObject();
                busObject.setType(14);

                notice = (Notice) msg.obj;
                if ((notice != null)) {
                    bindNotice(notice);
                }
                busObject.setObj(notice);
                EventBus.getDefault().post(busObject);
                CardManager.markReadByDetail(notice.noticeId, "work");
                SmartMessageEvent event = new SmartMessageEvent(2);
                EventBus.getDefault().post(event);
                break;
            case 15:

                hideProgress();

                // Any notice that arrives with this failure code is still shown, followed by the
                // duqugonggaoshibai toast.
                notice = (Notice) msg.obj;
                if ((notice != null)) {
                    bindNotice(notice);
                }

                Toast.makeText(NoticeDetailActivity.this, StringResources.getString(R.string.duqugonggaoshibai), Toast.LENGTH_SHORT)
                        .show();
                break;
            case 16:

                hideProgress();

                Toast.makeText(NoticeDetailActivity.this, StringResources.getString(R.string.chexiaochenggong), Toast.LENGTH_SHORT).show();

                // The current notice is broadcast as type 16 before the screen closes, so
                // listeners receive it before this activity goes away.
                busObject = new EventBusObject();
                busObject.setType(16);
                busObject.setObj(notice);
                EventBus.getDefault().post(busObject);
                finish();

                break;
            case 17:

                hideProgress();
                Toast.makeText(NoticeDetailActivity.this, StringResources.getString(R.string.chexiaoshibai), Toast.LENGTH_SHORT).show();

                break;
            case 18:
                // module is being updated: show the server updating view instead of the content
                if (PermissionChecker2.isModuleUpdating("M_ANNOUNCEMENT_DETAIL ")) {
                    hideProgress();
                    serviceUpdatingView.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                } else {
                    // Outside the updating case it behaves like code 15: any notice carried is
                    // bound, followed by the wangluolianjieshibai toast.
                    hideProgress();

                    notice = (Notice) msg.obj;
                    if ((notice != null)) {
                        bindNotice(notice);
                    }

                    Toast.makeText(NoticeDetailActivity.this, StringResources.getString(R.string.wangluolianjieshibai), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
