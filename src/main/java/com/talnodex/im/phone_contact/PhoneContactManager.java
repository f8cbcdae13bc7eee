/*
 * Prepares device contacts for the invite list. collectPhoneNumbers gathers the numbers of known
 * colleagues and outsiders; prepareContacts uses them to flag colleagues, and callers can pass
 * them to filterContacts to drop those contacts. markInvited sets state "ed" from the locally
 * stored invited numbers. assignFirstChar and sortByFirstChar give each contact an index letter
 * and order the list by it. Every method changes the passed contacts in place and keeps no state
 * between calls.
 */
package com.talnodex.im.phone_contact;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.db.dao.EmployeeDao2;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.PhoneContact;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.util.AvatarUtil;
import com.talnodex.util.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhoneContactManager {
    /**
     * Normalises each contact in place and returns the same list. Spaces are stripped before the
     * colleague lookup, so "12 34" matches a stored "1234". Every contact is reset to "able",
     * colleagues included.
     */
    public List<PhoneContact> prepareContacts(List<PhoneContact> contacts) {
        PinyinHelper pinyinHep = PinyinHelper.getInstance();

        Set<String> phoneNumbers = collectPhoneNumbers();

        for (PhoneContact contact : contacts) {
            contact.setPhoneNumber(contact.getPhoneNumber().replace(" ", ""));
            contact.setInviteState("able");

            assignFirstChar(pinyinHep, contact);

            // Mark contacts that are already colleagues
            if (phoneNumbers.contains(contact.getPhoneNumber())) {
                contact.setCollege(true);
            }
        }

        return contacts;
    }

    /**
     * Uses the upper-cased first letter of the name's pinyin: a key starting "li" gives 'L', and
     * one starting with a digit or symbol gives '#'. A null name gives '#', while an empty key
     * leaves firstChar unchanged.
     */
    private void assignFirstChar(PinyinHelper pinyinHep, PhoneContact contact) {
        if (contact.getContactName() != null) {
            String key = pinyinHep.toPinyin(contact.getContactName());

            if (!TextUtils.isEmpty(key)) {
                String ch = key.substring(0, 1).toUpperCase();
                if (ch.matches("[A-Z]")) {
                    contact.setFirstChar(ch.charAt(0));
                } else {
                    contact.setFirstChar('#');
                }
            }
        } else {
            contact.setFirstChar('#');
        }
    }

    /**
     * Builds the union of the non-empty tel values, with duplicates collapsed; callers match
     * against it by exact string.
     */
    public Set<String> collectPhoneNumbers() {
        Set<String> phoneNumbers = new HashSet<>();

        List<Employee> colleagues = EmployeeManager.getInstance().getColleagues();
        for (Employee employee : colleagues) {
            if (!TextUtils.isEmpty(employee.getTel())) {
                phoneNumbers.add(employee.getTel());
            }
        }

        List<Employee> outsides = EmployeeManager.getInstance().getOutsiders();
        for (Employee employee : outsides) {
            if (!TextUtils.isEmpty(employee.getTel())) {
                phoneNumbers.add(employee.getTel());
            }
        }

        return phoneNumbers;
    }

    /**
     * Sorts in place by the difference of the firstChar values, so '#' (35) comes before 'A' (65).
     * Collections.sort is stable, so contacts with the same letter keep their input order.
     */
    public List<PhoneContact> sortByFirstChar(List<PhoneContact> contacts) {
        Collections.sort(contacts, new Comparator<PhoneContact>() {
            @Override
            public int compare(PhoneContact lhs, PhoneContact rhs) {
                return compareFirstChar(lhs, rhs);
            }

            public int compareFirstChar(PhoneContact lhs, PhoneContact rhs) {
                return lhs.getFirstChar() - rhs.getFirstChar();
            }
        });
        return contacts;
    }

    /**
     * Only numbers found in the DAO's invited phones move to "ed"; every other contact keeps its
     * current state.
     */
    public void markInvited(List<PhoneContact> contacts) {
        EmployeeDao2 employeeDao2 = new EmployeeDao2();
        Set<String> invitedSet = new HashSet<>(employeeDao2.getInvitedPhones());

        for (PhoneContact contact : contacts) {
            if (invitedSet.contains(contact.getPhoneNumber())) {
                contact.setInviteState("ed");
            }
        }
    }

    public List<PhoneContact> loadContacts(Context applicationContext) {
        return AvatarUtil.loadPhoneContacts(applicationContext);
    }

    public interface ContactFilter {
        boolean accept(PhoneContact contact);
    }

    /**
     * Returns a new list of the accepted contacts in input order; when isNotEmpty rejects the
     * input, the filter is never called.
     */
    public List<PhoneContact> filterContacts(List<PhoneContact> contacts, ContactFilter filter) {
        List<PhoneContact> result = new ArrayList<>();

        if (StringUtils.isNotEmpty(contacts)) {
            for (PhoneContact contact : contacts) {
                if (filter.accept(contact)) {
                    result.add(contact);
                }
            }
        }

        return result;
    }
}
