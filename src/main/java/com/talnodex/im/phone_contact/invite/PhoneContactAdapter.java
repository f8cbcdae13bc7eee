package com.talnodex.im.phone_contact.invite;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.db.entity.PhoneContact;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.util.AvatarUtil;

import java.util.List;

/**
 * Binds PhoneContact rows for the invite list. convert shows the avatar, name and number, plus a
 * letter header on the first row of each firstChar group. It shows one invite widget chosen by
 * inviteState and forwards invite clicks to the OnInviteClickListener. positionForLetter lets the
 * side bar jump to a letter. The headers assume the list is already grouped by firstChar.
 */
class PhoneContactAdapter extends BaseListAdapter<PhoneContact> {

    private Context context;
    /**
     * Holds the row being bound by the current convert call; the private helpers read it, so they
     * are only valid during convert.
     */
    private ViewHolder holder;

    private OnInviteClickListener listener;

    public PhoneContactAdapter(Context context, List<PhoneContact> list, int layoutId) {
        super(context, list, layoutId);
        this.context = context;
    }

    public void setListener(OnInviteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(ViewHolder holder, final PhoneContact contact) {
        this.holder = holder;
        // Hides every optional view first so that a reused row does not keep widgets that were
        // shown for its previous contact.
        hideAllViews();

        // For rows A, A, B the header shows only at positions 0 and 2.
        if (isFirstInSection()) {
            showCatalog(contact.getFirstChar());
        } else {
            holder.setVisible(R.id.top_divider, false);
        }

        ImageView iv = (ImageView) holder.getView(R.id.iv_icon);
        ImageLoader.with(context)
                .load(contact.getPhotoUri())
                .placeholder(AvatarUtil.getAvatarPlaceholder(contact.getContactName()))
                .circleCrop()
                .into(iv);

        holder.setText(com.talnodex.api.R.id.name, contact.getContactName())
                .setText(R.id.tel, contact.getPhoneNumber());

        // Any state other than "able", "ing" or "ed" leaves all three invite widgets hidden.
        switch (contact.getInviteState()) {
            case "able":
                showInviteButton();
                break;
            case "ing":
                showProgress();
                break;
            case "ed":
                showInvitedLabel();
                break;
        }

        holder.setTag(R.id.tv_invite, Integer.valueOf(holder.getPosition()));
        // The listener field is read at click time, while the contact is the one captured when the
        // row was bound.
        holder.setOnClickListener(R.id.tv_invite, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInviteClick(contact);
                }
            }
        });
    }

    /**
     * 获取首字母在listview中的位置.
     *
     * @param section 字母
     */
    public int positionForLetter(int section) {
        // Scans linearly and returns the first row whose firstChar equals the char code (for
        // example 'C' is 67), or -1 when no row matches.
        for (int i = 0; i < getCount(); i++) {
            PhoneContact info = getItem(i);
            if (info.getFirstChar() == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Row 0 always starts a section; any later row starts one when its firstChar differs from the
     * row above it.
     */
    private boolean isFirstInSection() {
        int currentPosition = holder.getPosition();
        return currentPosition == 0 ? true
                : getItem(currentPosition - 1).getFirstChar() != getItem(currentPosition).getFirstChar();
    }

    private void hideAllViews() {
        holder.setVisible(R.id.tv_invite, false);
        holder.setVisible(R.id.tv_already_invited, false);
        holder.setVisible(R.id.pb_invite, false);
        holder.setVisible(R.id.catalog, false);
        holder.setVisible(R.id.top_divider, false);
    }

    private void showInviteButton() {
        holder.setVisible(R.id.tv_invite, true);
    }

    private void showInvitedLabel() {
        holder.setVisible(R.id.tv_already_invited, true);
    }

    private void showProgress() {
        holder.setVisible(R.id.pb_invite, true);
    }

    private void showCatalog(char firstChar) {
        holder.setVisible(R.id.catalog, true)
                .setVisible(R.id.top_divider, true)
                .setText(R.id.catalog, String.valueOf(firstChar));
    }

    public interface OnInviteClickListener {
        void onInviteClick(PhoneContact contact);
    }
}
