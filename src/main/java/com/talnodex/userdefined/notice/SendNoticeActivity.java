/*
 * Builds the first screen for composing a notice: a title, body text, a horizontal strip of chosen
 * images and a list of up to five attachments. All input is gathered into one CommitInfo held in
 * noticeData. The attachment adapter works directly on that object's attachment list, and the
 * image adapter is built on its image list, so every change to those lists is followed by a
 * refresh call that redraws the matching area. Images come back from ImageSelectorActivity under
 * request code 1 and files from FileChooserLauncher under request code 2, both in
 * onActivityResult. The next button checks that title and content are filled in, copies the form
 * into noticeData and passes it on to SendNoticeExtraActivity.
 */
package com.talnodex.userdefined.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.filechooser.model.FileChooseConfig;
import com.talnodex.filechooser.launcher.FileChooserLauncher;
import com.talnodex.handler.BaseHandler;
import com.talnodex.im.view.activity.NormalFileActivity;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.notice.entity.CommitInfo;
import com.talnodex.picselect.ImageSelectorActivity;
import com.talnodex.report.view.ListViewForScrollView;
import com.talnodex.userdefined.notice.NoticeManager;
import com.talnodex.util.DensityUtil;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;
import com.talnodex.widget.recyclerView.SpaceItemDecoration;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements MainMessageSink only to satisfy the interface, since onMessage is left empty; click
 * handling for the top bar and both selector rows goes through the single onClick below.
 */
public class SendNoticeActivity extends UserTrackActivity implements View.OnClickListener, BaseHandler.MainMessageSink {
    private EditText titleEdit;
    private EditText contentEdit;
    private RelativeLayout imgSelectLayout;
    private RecyclerView imgRecycler;
    private RelativeLayout extraSelectLayout;
    private ListViewForScrollView attachmentListView;
    private View imgBottomLine;
    private View extraBottomLine;
    private ImgAdapter imgAdapter;
    private AttachmentAdapter attachmentAdapter;
    /**
     * Single shared model for the whole screen; created at field initialization so initViews can
     * hand its lists to the adapters before any data arrives.
     */
    private CommitInfo noticeData = new CommitInfo();
    private View rootView;

    // 页面逻辑 =======================================================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the layout's root params are not applied from a container;
        // the view is kept in rootView as well as set as content.
        rootView = getLayoutInflater().inflate(R.layout.activity_send_notice, null);
        setContentView(rootView);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.top_left_text).setOnClickListener(this);

        String title = getResources().getString(R.string.app_send_notice);
        TextView topTitle = ((TextView) findViewById(R.id.top_activity_name));
        topTitle.setText(title);
        TextView topRight = (TextView) findViewById(R.id.top_right_text);
        topRight.setText(StringResources.getString(R.string.xiayibu));
        topRight.setOnClickListener(this);

        titleEdit = (EditText) findViewById(R.id.title_value);
        contentEdit = (EditText) findViewById(R.id.content_value);
        imgSelectLayout = (RelativeLayout) findViewById(R.id.select_img);
        imgSelectLayout.setOnClickListener(this);
        extraSelectLayout = (RelativeLayout) findViewById(R.id.select_extra);
        extraSelectLayout.setOnClickListener(this);
        imgRecycler = (RecyclerView) findViewById(R.id.img_container);
        imgBottomLine = findViewById(R.id.img_bottom_line);
        extraBottomLine = findViewById(R.id.extra_bottom_line);

        // Images scroll sideways; the 7dp gap is converted to pixels for the current screen
        // density before being given to SpaceItemDecoration.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imgRecycler.setLayoutManager(layoutManager);
        imgRecycler.setHorizontalScrollBarEnabled(true);
        imgRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 7.0F)));
        imgAdapter = new ImgAdapter(this, noticeData.getImgData());
        imgRecycler.setAdapter(imgAdapter);

        attachmentListView = (ListViewForScrollView) findViewById(R.id.attachment_listview);
        // The adapter stores this exact list, so deletions made inside the adapter also remove the
        // attachment from noticeData.
        attachmentAdapter = new AttachmentAdapter(noticeData.getAttachmentData());
        attachmentListView.setAdapter(attachmentAdapter);
        attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The attachment path is wrapped in a file message body, and its local URL decides
                // the route: an existing file is opened directly with FileUtils.openFile,
                // otherwise NormalFileActivity is started with the body.
                EMNormalFileMessageBody fileBody = new EMNormalFileMessageBody(new File(noticeData.getAttachmentData().get(position).getPath()));
                File file = new File(fileBody.getLocalUrl());
                Log.e("SendNoticeActivity", "fileBody.getLocalUrl()" + fileBody.getLocalUrl());
                if (file.exists()) {
                    FileUtils.openFile(file, SendNoticeActivity.this);
                } else {
                    NormalFileActivity.start(SendNoticeActivity.this, fileBody);
                }
            }
        });
        // Puts the cursor in the title field first, matching the order in which validateInput
        // checks the fields.
        titleEdit.requestFocus();
    }

    @Override
    public <T> void onMessage(T selectedValue) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.top_right_text) {
            // Only runs when both fields are non-empty; fillNoticeInfo must come before putExtra
            // so the intent carries the current title and content, and putExtra with an object
            // only compiles if CommitInfo is Serializable or Parcelable.
            if (validateInput()) {
                fillNoticeInfo();
                Intent intent = new Intent();
                intent.putExtra("mNoticeCommitInfo", noticeData);
                intent.setClass(SendNoticeActivity.this, SendNoticeExtraActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.select_img) {
            chooseImages();
        } else if (id == R.id.select_extra) {
            // Opening the chooser requires fewer than 5 attachments; the count is checked here,
            // before the chooser opens, and again when its result is added.
            if (noticeData.getAttachmentData().size() >= 5) {
                // The message is assembled from two string resources around the literal "5", which
                // matches the limit tested above and in onActivityResult.
                Toast.makeText(SendNoticeActivity.this, StringResources.getString(R.string.zuiduokeshangchuan)+"5"+StringResources.getString(R.string.gefujian), Toast.LENGTH_SHORT).show();
            } else {
                chooseFiles();
            }
        }
    }

    /**
     * 选择照片
     */
    private void chooseImages() {
        // arr stays null when no image has been chosen; otherwise it holds each current image's
        // path in list order, and it is passed along when the selector opens.
        List<CommitInfo.ImageItem> imgData = noticeData.getImgData();
        String[] arr = null;
        if (imgData != null && !imgData.isEmpty()) {
            arr = new String[imgData.size()];
            for (int i = 0; i < imgData.size(); i++) {
                arr[i] = imgData.get(i).getPath();
            }
        }
        ImageSelectorActivity.startWithOptions(this, 1, 5, false, true, arr);
    }

    /**
     * 校验填写内容
     */
    private boolean validateInput() {
        // Checks run title first, then content, so at most one toast is shown per tap, e.g. both
        // empty shows only the title message.
        boolean valid = false;
        if (TextUtils.isEmpty(titleEdit.getText())) {
            Toast.makeText(SendNoticeActivity.this, StringResources.getString(R.string.biaotibunengweikong), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(contentEdit.getText())) {
            Toast.makeText(SendNoticeActivity.this, StringResources.getString(R.string.neirongbunengweikong), Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    private void fillNoticeInfo() {
        // The phone number is read from the UserInfo singleton at the moment of submission, not
        // when the screen opens.
        noticeData.setTelPhone(UserInfo.getUserInfo().getTelPhone());
        noticeData.setTitle(titleEdit.getText().toString());
        noticeData.setSendContent(contentEdit.getText().toString());
        // The send type is fixed to "0" on this screen.
        noticeData.setSendType("0");
    }

    /**
     * 选择附件
     */
    private void chooseFiles() {
        List<CommitInfo.AttachmentItem> attachment = noticeData.getAttachmentData();
        // Unlike chooseImages, the list handed to the chooser is never null; with no attachments
        // it is simply empty.
        ArrayList<String> arr = new ArrayList<String>();
            for (CommitInfo.AttachmentItem item : attachment) {
                arr.add(item.getPath());
            }
        FileChooserLauncher.start(this, arr, 5, 2);
    }

    /**
     * Must be called after every change to the image list: it hides the strip when there are no
     * images and sets the divider's top margin to 0dp, or shows the strip and uses a 12dp margin.
     */
    private void refreshImgArea() {
            int padding15 = DensityUtil.dip2px(SendNoticeActivity.this, 15.0F);
            if (noticeData.getImgData().isEmpty()) {
                imgRecycler.setVisibility(View.GONE);
                imgSelectLayout.setPadding(padding15, padding15, padding15, padding15);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgBottomLine.getLayoutParams();
                params.topMargin = DensityUtil.dip2px(SendNoticeActivity.this, 0.0F);
                imgBottomLine.setLayoutParams(params);
            } else {
                imgRecycler.setVisibility(View.VISIBLE);
                imgSelectLayout.setPadding(padding15, padding15, padding15, DensityUtil.dip2px(SendNoticeActivity.this, 15.0F));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgBottomLine.getLayoutParams();
                params.topMargin = DensityUtil.dip2px(SendNoticeActivity.this, 12.0F);
                imgBottomLine.setLayoutParams(params);
            }
            imgAdapter.notifyDataSetChanged();
    }

    /**
     * Notifies the list first, then adjusts spacing: an empty list keeps 15dp bottom padding on
     * the selector row with no margin on the divider, a non-empty list drops that padding to 0 and
     * moves the divider down 15dp.
     */
    private void refreshAttachmentArea() {
        attachmentAdapter.notifyDataSetChanged();
        int padding15 = DensityUtil.dip2px(SendNoticeActivity.this, 15.0F);
        if (noticeData.getAttachmentData().isEmpty()) {
            extraSelectLayout.setPadding(padding15, padding15, padding15, padding15);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) extraBottomLine.getLayoutParams();
            params.topMargin = DensityUtil.dip2px(SendNoticeActivity.this, 0.0F);
            extraBottomLine.setLayoutParams(params);
            // Forces a new layout pass so the changed margin is applied at once.
            extraBottomLine.requestLayout();
        } else {
            extraSelectLayout.setPadding(padding15, padding15, padding15, DensityUtil.dip2px(SendNoticeActivity.this, 0.0F));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) extraBottomLine.getLayoutParams();
            params.topMargin = DensityUtil.dip2px(SendNoticeActivity.this, 15.0F);
            extraBottomLine.setLayoutParams(params);
            extraBottomLine.requestLayout();
        }
    }

    /** 检查文件是否可用 */
    private boolean checkFileValid(String path) {
        if (path != null) {
            File file = new File(path);
            if (!file.exists()) {
                String st7 = getResources().getString(R.string.File_does_not_exist);
                Toast.makeText(getApplicationContext(), st7, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                // For example, a 210,000,000-byte file exceeds 209,715,200 and is rejected, while
                // one of exactly 209,715,200 bytes passes.
                if (file.length() > 200 * 1024 * 1024) {
                    String st6 = StringResources.getString(R.string.qingxuanze200MByixiade);
                    Toast.makeText(getApplicationContext(), st6, Toast.LENGTH_SHORT).show();
                    return false;
                }
                // 是否已经选择过此文件
                for (CommitInfo.AttachmentItem item : noticeData.getAttachmentData()) {
                    // Duplicates are detected by exact path string equality, so the same file
                    // reached through a different path string is not caught.
                    if (item.getPath().equals(path)) {
                        String st4 = StringResources.getString(R.string.yijingxuanzeleciwenjian);
                        Toast.makeText(getApplicationContext(), st4, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent ends handling for both request codes, so nothing in noticeData
        // changes.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                String[] arrayStroageImage = data.getExtras().getStringArray("all_path");
                // The image result replaces the whole list rather than adding to it, so the
                // returned array is taken as the complete selection.
                noticeData.getImgData().clear();
                for (String str : arrayStroageImage) {
                    File file = new File(str);
                    // File.length returns 0 for a path that does not exist, so such an entry is
                    // stored with size 0.
                    noticeData.getImgData().add(new CommitInfo.ImageItem(file.getName(), str, file.length()));
                }
                refreshImgArea();
                break;
            case 2:
                if (data != null) {
                    ArrayList<String> list = data.getStringArrayListExtra(FileChooseConfig.RESULT);
                    if (list != null) {
                        for (String str : list) {
                            // The limit is checked per returned file, so with three attachments
                            // already present and four valid files returned, only the first two
                            // are added; the area is refreshed after each addition.
                            if (noticeData.getAttachmentData().size() < 5 && checkFileValid(str)) {
                                File file = new File(str);
                                noticeData.getAttachmentData().add(new CommitInfo.AttachmentItem(file.getName(), str, file.length()));
                                refreshAttachmentArea();
                            }
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    // 内部类 =========================================================================================================
    class ImgAdapter extends BaseRecyclerAdapter<CommitInfo.ImageItem> {
        public ImgAdapter(Context context, List<CommitInfo.ImageItem> list) {
            super(context, list);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.send_notice_pic_item;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View view, int viewType, ViewGroup parent) {
            // Every holder receives the same two listeners owned by this adapter.
            return new ImgViewHolder(view, deleteListener, previewListener);
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
            ImgViewHolder imgHolder = (ImgViewHolder) holder;
            // Images load through getPath4Show with a default drawable shown until loading
            // finishes.
            ImageLoader.with(getApplicationContext())
                    .load(getDataList().get(position).getPath4Show())
                    .placeholder(R.drawable.defaultimg)
                    .into(imgHolder.picView);
        }

        private DeleteListener deleteListener = new DeleteListener() {
            @Override
            public void onDeleteClick(View view, int position) {
                // Guards against an empty list or an out-of-range position, such as the -1 that
                // getAdapterPosition can return; the area is refreshed whether or not an item was
                // removed.
                if(!noticeData.getImgData().isEmpty() && position >= 0 && noticeData.getImgData().size()>position){
                    noticeData.getImgData().remove(position);
                }
                refreshImgArea();
            }
        };
        private OnItemClickListener previewListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                if (!noticeData.getImgData().isEmpty()) {
                    Intent intent = new Intent();
                    intent.setClass(SendNoticeActivity.this, ImagePagerActivity.class);
                    // The pager gets every image's display path plus the tapped index, so it opens
                    // on the clicked image and can page through the rest.
                    String[] arr = new String[noticeData.getImgData().size()];
                    for (int i = 0; i < noticeData.getImgData().size(); i++) {
                        arr[i] = noticeData.getImgData().get(i).getPath4Show();
                    }
                    intent.putExtra("image_urls", arr);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        };

        /**
         * Holds the picture and delete views of one cell and forwards their clicks to the
         * adapter's listeners.
         */
        public class ImgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final ImageView picView;
            private final ImageView delView;
            private final DeleteListener deleteListener;
            private final OnItemClickListener previewListener;

            public ImgViewHolder(View itemView, DeleteListener deleteListener, OnItemClickListener previewListener) {
                super(itemView);
                this.picView = (ImageView) itemView.findViewById(R.id.pic);
                this.delView = (ImageView) itemView.findViewById(R.id.del);
                this.picView.setOnClickListener(this);
                this.delView.setOnClickListener(this);
                this.deleteListener = deleteListener;
                this.previewListener = previewListener;
            }

            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.pic) {
                    if (previewListener != null) {
                        // The position is read at click time instead of being stored at bind time,
                        // so it stays correct after earlier items are deleted and the rest shift.
                        previewListener.onItemClick(view, getAdapterPosition(), noticeData.getImgData().get(getAdapterPosition()));
                    }
                } else if (id == R.id.del) {
                    if (deleteListener != null) {
                        deleteListener.onDeleteClick(view, getAdapterPosition());
                    }
                }
            }
        }
    }

    /**
     * Lists attachments by name with a type icon and a delete button, reading straight from the
     * list it was given.
     */
    class AttachmentAdapter extends BaseAdapter {
        private List<CommitInfo.AttachmentItem> attachments;

        public AttachmentAdapter(List<CommitInfo.AttachmentItem> attachments) {
            this.attachments = attachments;
        }

        @Override
        public int getCount() {
            return attachments.size();
        }

        @Override
        public Object getItem(int position) {
            return attachments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AttachmentViewHolder holder;
            // A new row is inflated only when no recycled view is offered; the delete listener is
            // attached once here, while the icon, name and tag are rebound on every call.
            if (convertView == null) {
                convertView = View.inflate(SendNoticeActivity.this, R.layout.item_notice_attachment, null);
                holder = new AttachmentViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.img_label);
                holder.nameText = (TextView) convertView.findViewById(R.id.text_label);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.del);
                holder.deleteButton.setOnClickListener(deleteListener);
                convertView.setTag(holder);
            } else {
                holder = (AttachmentViewHolder) convertView.getTag();
            }
            holder.icon.setImageResource(getIconRes(attachments.get(position).getName()));
            holder.nameText.setText(attachments.get(position).getName());
            // The row's current position is stored on the delete button so the shared listener
            // knows which entry to remove.
            holder.deleteButton.setTag(position);
            return convertView;
        }

        class AttachmentViewHolder {
            ImageView icon;
            TextView nameText;
            ImageView deleteButton;
        }

        private View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boxed tag is unboxed to an int, so remove(int) deletes by index rather than
                // by object; with three items, tapping the second row's delete removes index 1.
                int tag = (int) v.getTag();
                attachments.remove(tag);
                refreshAttachmentArea();
            }
        };

        /**
         * Matches on the name's ending, case-sensitively, so "plan.docx" gets the Word icon while
         * "SONG.MP3" falls through to the default icon.
         */
        private int getIconRes(String name) {
            int res = R.drawable.work_zip;
            if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
                res = R.drawable.work_excel;
            } else if (name.endsWith(".doc") || name.endsWith(".docx")) {
                res = R.drawable.work_word;
            } else if (name.endsWith(".pdf")) {
                res = R.drawable.work_pdf;
            } else if (name.endsWith(".ppt") || name.endsWith("pptx")) {
                res = R.drawable.work_ppt;
            } else if (name.endsWith(".rar") || name.endsWith(".zip") || name.endsWith(".7z")) {
                res = R.drawable.work_zip;
            } else if (name.endsWith(".mp3")) {
                res = R.drawable.work_mp3;
            } else if (name.endsWith(".mp4")) {
                res = R.drawable.work_video;
            } else {
                res = R.drawable.work_default;
            }
            return res;
        }
    }

    /**
     * Callback reporting which image cell's delete icon was tapped, by its position in the
     * adapter.
     */
    private interface DeleteListener {
        void onDeleteClick(View view, int position);
    }

}
