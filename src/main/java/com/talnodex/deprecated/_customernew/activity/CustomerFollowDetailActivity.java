/*
 * Shows one customer follow-up record. onCreate binds the views, fills the header from intent
 * extras and, when a record id is present, asks CustomerFollowPresenter to load the full record.
 * The presenter calls back through the CustomerFollowView methods: showLoading opens a progress
 * dialog and onFinish closes it, showFollowRecord overwrites the texts, builds the picture grid
 * and attachment list and then attaches the comment fragment, and onSessionExpired closes the
 * screen. The comment fragment's requests are keyed by recordId through getRequestSpec. Without an
 * id no load starts and the comment area stays hidden.
 */
package com.talnodex.deprecated._customernew.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.comment.CommentBaseActivity;
import com.talnodex.comment.fragment.CommentFragment;
import com.talnodex.comment.repository.CommentApiV1;
import com.talnodex.comment.repository.CommentPresenter;
import com.talnodex.customer.page.follow_record.AttachmentAdapter;
import com.talnodex.customer.page.follow_record.PicGridAdapter;
import com.talnodex.deprecated._customernew.entity.CustomerEntity;
import com.talnodex.deprecated._customernew.presenter.CustomerFollowPresenter;
import com.talnodex.deprecated._customernew.view.CustomerFollowView;
import com.talnodex.lib.common.utils.FileUtils2;
import com.talnodex.lib.common.utils.HashUtils;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.plugin.common.acitivity.FileDownloadDetailActivity;
import com.talnodex.report.view.ListViewForScrollView;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.NumberUtils;
import com.talnodex.visit.entity.AttachmentEntity;
import com.talnodex.widget.linkstextview.ClickableLinksTextView;
import com.talnodex.widget.recyclerView.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomerFollowDetailActivity extends CommentBaseActivity implements CustomerFollowView {

    private TextView topLeftText;
    private TextView topRightText;
    private TextView titleText;
    private TextView customerNameView;
    private TextView nameView;
    private TextView timeView;
    private ClickableLinksTextView contentView;
    private TextView picLabel;
    private RecyclerView picList;
    private View contentLine;
    private TextView attachmentLabel;
    private ListViewForScrollView attachmentList;
    private ScrollView scrollView;

    private CustomerFollowPresenter presenter;
    private String recordId;
    private Dialog progressDialog;
    private CommentFragment commentFragment;

    /**
     * The extra keys here must match those read in fillFromIntent and initViews.
     */
    public static void startDetail(final Context context, String recordId, String customerName, String name, String content, String time) {
        Intent intent = new Intent(context, CustomerFollowDetailActivity.class);
        intent.putExtra("recordid", recordId);
        intent.putExtra("customerName", customerName);
        intent.putExtra("name", name);
        intent.putExtra("time", time);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    /**
     * Adds the picture and attachment lists under the keys "picutres" and "attachment"; any reader
     * must use the same spelling.
     */
    public static void startDetailWithMedia(final Context context, String recordId, String customerName, String name, String content, String time, ArrayList<String> pictures, ArrayList<String> attachment) {
        Intent intent = new Intent(context, CustomerFollowDetailActivity.class);
        intent.putExtra("recordid", recordId);
        intent.putExtra("customerName", customerName);
        intent.putExtra("name", name);
        intent.putExtra("time", time);
        intent.putExtra("content", content);
        intent.putExtra("picutres", pictures);
        intent.putExtra("attachment", attachment);
        context.startActivity(intent);
    }

    /**
     * Puts empty strings so the header shows blank text until the loaded record arrives.
     */
    public static void startDetailById(Context context, String recordId) {
        Intent intent = new Intent(context, CustomerFollowDetailActivity.class);
        intent.putExtra("recordid", recordId);
        intent.putExtra("customerName", "");
        intent.putExtra("name", "");
        intent.putExtra("time", "");
        intent.putExtra("content", "");
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because it assigns the view fields that fillFromIntent writes
        // to, and it may already start the record load.
        setContentView(getLayoutId());
        initViews();
        fillFromIntent();
    }

    public void fillFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            customerNameView.setText(intent.getStringExtra("customerName"));
            nameView.setText(intent.getStringExtra("name"));
            contentView.setLinksText(intent.getStringExtra("content"), 15, true);
            timeView.setText(intent.getStringExtra("time"));
        }
    }

    public void initViews() {
        // Read before the load starts; getRequestSpec also uses it for the comment requests.
        recordId = getIntent().getStringExtra("recordid");
        presenter = new CustomerFollowPresenter(this);

        topLeftText = (TextView) findViewById(R.id.top_left_text);
        topRightText = (TextView) findViewById(R.id.top_right_text);
        titleText = (TextView) findViewById(R.id.top_activity_name);

        customerNameView = (TextView) findViewById(R.id.tv_customer_name);
        scrollView = (ScrollView) findViewById(com.talnodex.api.R.id.scroll_view);
        nameView = (TextView) findViewById(R.id.tv_name);
        timeView = (TextView) findViewById(R.id.tv_time);
        contentView = (ClickableLinksTextView) findViewById(R.id.tv_content);

        topLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topRightText.setVisibility(View.GONE);

        picLabel = (TextView) findViewById(R.id.textView15);
        picList = (RecyclerView) findViewById(R.id.pic_list);
        contentLine = findViewById(R.id.content_line2);
        attachmentLabel = (TextView) findViewById(R.id.attachment_label);
        attachmentList = (ListViewForScrollView) findViewById(R.id.attachment_listview);
        // Six columns per row in the picture grid.
        picList.setLayoutManager(new GridLayoutManager(CustomerFollowDetailActivity.this, 6));
        picList.setHorizontalScrollBarEnabled(true);
        // Converts 5dp to pixels for the gap between grid cells.
        picList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5.0F)));

        titleText.setText(StringResources.getString(R.string.genjinjilu));

        // With a null or empty id there is no load, so showFollowRecord never runs, no comment
        // fragment is added and its container is hidden.
        if (!TextUtils.isEmpty(recordId)) {
            presenter.loadFollowRecord(recordId);
        } else {
            findViewById(R.id.layout_comment).setVisibility(View.GONE);
        }
    }

    private void addCommentFragment() {
        // Reuses a fragment already in the container, so a second showFollowRecord or a recreated
        // activity doesn't add comments twice. commitAllowingStateLoss avoids an exception when
        // the load finishes after state is saved.
        commentFragment = (CommentFragment) getSupportFragmentManager().findFragmentById(R.id.layout_comment);
        if (commentFragment == null) {
            commentFragment = CommentFragment.newInstance();
        }

        if (!commentFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_comment, commentFragment)
                    .commitAllowingStateLoss();
        }
    }

    public int getLayoutId() {
        return R.layout.activity_customer_follow_detail;
    }

    @Override
    public ScrollView getScrollView() {
        return scrollView;
    }

    @Override
    public NestedScrollView getNestedScrollView() {
        // This screen supplies only the ScrollView from getScrollView.
        return null;
    }

    @Override
    public CommentPresenter getRequestSpec() {
        // A missing id becomes an empty string before it reaches CommentApiV1.
        return new CommentApiV1(recordId == null ? "" : recordId);
    }

    @Override
    public void showFollowRecord(CustomerEntity entity) {
        // Joins follow type and title, for example "Call:Quarterly review".
        customerNameView.setText(entity.getFollowType() + ":" + entity.getTitle());
        nameView.setText(entity.getEmpName());
        timeView.setText(DateUtils.formatDateTime(entity.getTime()));
        contentView.setLinksText(entity.getContent(), 15, true);
        showMedia(entity.getPictures(), entity.getFiles());
        // The comment fragment is attached only after a record has loaded.
        this.addCommentFragment();
    }

    /**
     * Each section, pictures and attachments, is shown only when its list is non-null and
     * non-empty; otherwise both its label and its list are hidden.
     */
    private void showMedia(List<String> pictures, final List<CustomerEntity.Attachment> attachments) {
        if (pictures == null || pictures.isEmpty()) {
            picLabel.setVisibility(View.GONE);
            picList.setVisibility(View.GONE);
        } else {
            picLabel.setVisibility(View.VISIBLE);
            picList.setVisibility(View.VISIBLE);
            PicGridAdapter picGridAdapter = new PicGridAdapter(this, pictures);
            picGridAdapter.setShowDelete(false);
            picList.setAdapter(picGridAdapter);
        }

        if (attachments == null || attachments.isEmpty()) {
            attachmentLabel.setVisibility(View.GONE);
            attachmentList.setVisibility(View.GONE);
        } else {
            attachmentLabel.setVisibility(View.VISIBLE);
            attachmentList.setVisibility(View.VISIBLE);
            AttachmentAdapter attachmentAdapter = new AttachmentAdapter(attachments);
            attachmentAdapter.setShowDelete(false);
            attachmentList.setAdapter(attachmentAdapter);
        }

        // Set even when the list is hidden. Rows exist only when attachments is non-empty, so
        // attachments is non-null whenever this fires.
        attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CustomerEntity.Attachment attachment = attachments.get(position);
                String url = attachment.url;
                // A URL starting with "http" is treated as remote. Its key is a hash of the URL
                // and it is passed on as the download URL. Any other value is taken as a local
                // file path and keyed from that file.
                boolean fromServer = url.startsWith("http");
                AttachmentEntity tab = new AttachmentEntity();
                tab.setName(attachment.fileName);
                // fileSize arrives as a string and is parsed to a long.
                tab.setSize(NumberUtils.parseLong(attachment.fileSize));
                tab.setObjectKey(fromServer ? HashUtils.hash(url) :
                        FileUtils2.getFileKey(new File(url)));
                tab.setStatus(fromServer ? -1 : -1);
                tab.setLocalPath(fromServer ? "" : url);
                tab.setProcess(fromServer ? 0 : 0);
                tab.setAliyun(fromServer ? url : "");
                // status is -1 in both branches, so this test reduces to an empty download URL. A
                // local path therefore shows the toast, and an "http" URL opens the download
                // screen.
                if ((-1 == tab.getStatus()
                        && TextUtils.isEmpty(tab.getAliyun()))) {
                    ToastUtils.show(CustomerFollowDetailActivity.this, StringResources.getString(R.string.gaiwenjianqueshaobiyaodelujingxinxi));
                } else {
                    FileDownloadDetailActivity.start(CustomerFollowDetailActivity.this, 1, tab.getAliyun(), tab.getName(), tab.getObjectKey(), tab.getSize());
                }
            }
        });
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        // Passes true so the progress dialog can be cancelled with back.
        showProgress(true);
    }

    /**
     * The dialog is built once, so the cancel flag only takes effect on the first call; later
     * calls just show the same dialog.
     */
    public void showProgress(boolean cancel) {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, com.talnodex.api.R.style.DialogNoTitle);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.pop_progress, null);
            TextView msgText = (TextView) layout.findViewById(com.talnodex.api.R.id.textview_message);
            msgText.setText(this.getResources().getString(R.string.progress_title));

            progressDialog.setContentView(layout);
            // Touching outside cancels the dialog whatever the cancel flag.
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setCancelable(cancel);
        }

        progressDialog.show();
    }

    @Override
    public void onFinish() {
        // onFinish may come before any showLoading, when no dialog exists yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSessionExpired() {
        // An expired session closes this screen.
        finish();
    }
}
