/*
 * Turns an order's change history into a flat list of rows shown beneath a collapsible section
 * header. setLogs builds the rows. Each record gets a header row with the date, a clickable
 * operator name and the message. Each operation group then gets an optional subtitle row and one
 * key-value row per change. Adapter position 0 is always the section header, so every row sits one
 * position later in the adapter than in rows, and getItemViewType and onBindViewHolder both rely
 * on that offset.
 */
package com.talnodex.commodity.order.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.commodity.order.adapter.viewholder.ReceiptExtendViewHolder;
import com.talnodex.commodity.order.entity.ChangeLogDetail;
import com.talnodex.commodity.entity.OrderRecord;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 订单修改记录 adapter
 */
public class ReceiptChangeLogAdapter extends ReceiptExtendAdapter implements ReceiptExtendViewHolder.ChangeListener {
    /**
     * Flattened rows in display order; they are rebuilt from scratch on every setLogs call.
     */
    private ArrayList<LogRow> rows = new ArrayList<>();
    /**
     * True when the change log's state is 1; it is passed to the section header through
     * setRevised.
     */
    private boolean revised;

    public void setLogs(ChangeLogDetail logs) {
        rows.clear();
        revised = (logs.getState() == 1);
        List<OrderRecord> logList = logs.getLogList();
        for (int i = 0 ; i < logList.size() ; i++) {
            OrderRecord opLog = logList.get(i);
            // title
            addLogEntry(opLog);

            for (OrderRecord.OperationItem opGroup : opLog.getOperationList()) {

                // sub title
                String subTitle = opGroup.getSubTitle();
                // An empty or null subtitle adds no row. A subtitle row is a plain detail row with
                // no bottom space.
                if (!TextUtils.isEmpty(subTitle)) {

                    LogRow row = new LogRow();
                    row.setText(subTitle);
                    row.setHeader(false);
                    row.setShowBottomSpace(false);
                    rows.add(row);
                }

                for (int j = 0 ; j < opGroup.getList().size() ; j++) {
                    OrderRecord.OperationDetail opData = opGroup.getList().get(j);

                    LogRow row = new LogRow();
                    // The key and the value are joined with a full-width colon.
                    row.setText(opData.getKey() + "：" + opData.getValue());
                    row.setHeader(false);
                    // Only the last change in a group gets bottom space, which separates the
                    // groups; for example, in a group of three changes only index 2 is marked.
                    row.setShowBottomSpace((j == (opGroup.getList().size() - 1)));
                    rows.add(row);
                }
            }



        }
        // The whole list is redrawn because the rows, their positions and possibly the item count
        // all changed together.
        notifyDataSetChanged();
    }

    private void addLogEntry(OrderRecord log) {
        LogRow row = new LogRow();
        row.setHeader(true);
        row.setShowBottomSpace(false);

        // The date pattern yields 16 characters plus two spaces, so the operator name span starts
        // at index 18.
        String dateStr = DateUtils.formatDate(log.getCreatedOn(), "yyyy-MM-dd HH:mm") + "  ";

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(dateStr);

        String operatorName = log.getOperatorName();
        String operatorMessage = log.getOperatorContent();

        // Tapping the name opens the contact screen for the operator code, and the span paints the
        // name blue. The view's context is cast to Activity, so the list has to sit inside an
        // Activity.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ContactInfoActivity.start((Activity)widget.getContext(), log.getOperatorCode());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(StringResources.getColor(R.color.blue_text));
            }
        };

        // The span covers only the operator name, from the end of the date to the end of the name;
        // the message appended afterwards stays plain text.
        int start = builder.length();
        builder.append(operatorName);
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(' ').append(operatorMessage);

        row.setText(builder);
        rows.add(row);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder holder;

        // View type 0 is the section header, 1 is a record header row, and anything else is a
        // detail row, matching getItemViewType.
        if (viewType == 0) {
            holder = createExtendViewHolder(layoutInflater, parent);
        } else if (viewType == 1) {
            View view = layoutInflater.inflate(R.layout.item_receipt_change_history_title, parent, false);
            holder = new HeadHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.item_receipt_change_history_opration, parent, false);
            holder = new LogHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReceiptExtendViewHolder) {
            ReceiptExtendViewHolder viewHolder = (ReceiptExtendViewHolder)holder;
            // The title comes from a string resource, this adapter is registered as the header's
            // ChangeListener, and the current expanded state is passed in.
            viewHolder.bind(StringResources.getString(R.string.xiugailishi), null, this, isExpanded());
            viewHolder.setRevised(revised);
        } else if (holder instanceof HeadHolder) {

            LogRow row = rows.get(position-1);

            HeadHolder headHolder = (HeadHolder)holder;

            // Position 1 is the first record, so its top connector is hidden. INVISIBLE rather
            // than GONE keeps that row the same height as the others.
            if (position == 1) {
                headHolder.lineTop.setVisibility(View.INVISIBLE);
            } else {
                headHolder.lineTop.setVisibility(View.VISIBLE);
            }

            headHolder.tvDesc.setText(row.getText());


        } else if (holder instanceof LogHolder) {
            LogRow row = rows.get(position-1);
            LogHolder logHolder = (LogHolder)holder;
            logHolder.tvDesc.setText(row.getText());
            logHolder.spaceBottom.setVisibility((row.showBottomSpace ? View.VISIBLE : View.GONE));
        }


    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to no row; later positions read rows at the position minus one.
        if (position == 0) {
            return 0;
        }

        LogRow row = rows.get(position - 1);
        if (row.isHeader) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        // With no rows the whole section, header included, is hidden; otherwise the count comes
        // from the base adapter.
        return ((rows.size() == 0) ? 0 : super.getItemCount());
    }

    @Override
    protected boolean hasExtendItems() {
        return rows.size() != 0;
    }

    /**
     * The base adapter reads the row count here and the has-items flag above.
     */
    @Override
    protected int getExtendCount() {
        return rows.size();
    }

    static class LogHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_dot)
        ImageView ivDot;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.space_bottom)
        Space spaceBottom;

        LogHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class HeadHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_dot)
        ImageView ivDot;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.line_top)
        View lineTop;

        HeadHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Without LinkMovementMethod the operator-name span would not receive taps.
            tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * showBottomSpace is read only for detail rows; header rows ignore it.
     */
    static class LogRow {
        private CharSequence text;

        boolean isHeader;
        boolean showBottomSpace;

        public CharSequence getText() {
            return text;
        }

        public void setText(CharSequence text) {
            this.text = text;
        }

        public void setShowBottomSpace(boolean showBottomSpace) {
            this.showBottomSpace = showBottomSpace;
        }

        public boolean isHeader() {
            return isHeader;
        }

        public void setHeader(boolean header) {
            isHeader = header;
        }
    }
}
