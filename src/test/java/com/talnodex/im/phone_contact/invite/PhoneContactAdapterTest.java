/*
 * Checks PhoneContactAdapter on three contacts: two under A and one under B, each in a different
 * invite state. Each test builds rows through getView and looks at which child views are visible.
 */
package com.talnodex.im.phone_contact.invite;

import android.view.View;
import android.widget.FrameLayout;

import com.talnodex.db.entity.PhoneContact;
import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The invite list: a letter header heads each run of one first letter, the side bar finds the
 * first row of a letter, and a row shows the control of its invite state.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactAdapterTest {

    /**
     * The phone number comes from the name's length, so "An" gets 13800000002; the tests look only
     * at the letter and the state.
     */
    private static PhoneContact contact(String name, char letter, String state) {
        PhoneContact contact = new PhoneContact();
        contact.setContactName(name);
        contact.setPhoneNumber("1380000000" + name.length());
        contact.setFirstChar(letter);
        contact.setInviteState(state);
        return contact;
    }

    /**
     * Rows 0 and 1 fall under A and row 2 under B. The states able, ed and ing belong to the
     * invite button, the already-invited label and the progress bar.
     */
    private PhoneContactAdapter adapter() {
        List<PhoneContact> list = new ArrayList<>();
        list.add(contact("An", 'A', "able"));
        list.add(contact("Ai", 'A', "ed"));
        list.add(contact("Bo", 'B', "ing"));
        return new PhoneContactAdapter(RuntimeEnvironment.getApplication(), list,
                R.layout.phone_contact_import_item_with_letter);
    }

    /**
     * With a null convertView, getView inflates a fresh row, so each check sees only the row built
     * for that position.
     */
    private View row(PhoneContactAdapter adapter, int position) {
        return adapter.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void headerOnlyAtTheFirstRowOfEachLetter() {
        PhoneContactAdapter adapter = adapter();
        assertEquals(View.VISIBLE, row(adapter, 0).findViewById(R.id.catalog).getVisibility());
        assertEquals(View.GONE, row(adapter, 1).findViewById(R.id.catalog).getVisibility());
        assertEquals(View.VISIBLE, row(adapter, 2).findViewById(R.id.catalog).getVisibility());
    }

    @Test
    public void positionForLetterGivesTheFirstRowOrMinusOne() {
        PhoneContactAdapter adapter = adapter();
        assertEquals(0, adapter.positionForLetter('A'));
        assertEquals(2, adapter.positionForLetter('B'));
        // No contact starts with C, so the result is -1.
        assertEquals(-1, adapter.positionForLetter('C'));
    }

    @Test
    public void rowShowsTheControlOfItsInviteState() {
        PhoneContactAdapter adapter = adapter();
        View able = row(adapter, 0);
        assertEquals(View.VISIBLE, able.findViewById(R.id.tv_invite).getVisibility());
        assertEquals(View.GONE, able.findViewById(R.id.tv_already_invited).getVisibility());
        View invited = row(adapter, 1);
        assertEquals(View.VISIBLE, invited.findViewById(R.id.tv_already_invited).getVisibility());
        assertEquals(View.GONE, invited.findViewById(R.id.tv_invite).getVisibility());
        View inviting = row(adapter, 2);
        assertEquals(View.VISIBLE, inviting.findViewById(R.id.pb_invite).getVisibility());
    }
}
