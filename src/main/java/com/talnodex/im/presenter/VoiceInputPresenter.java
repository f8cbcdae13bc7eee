/*
 * Connects a voice-input widget and its history view to a VoiceInputModel bound to one chat id.
 * Model reads and writes run on the cached thread pool, and the results are handed to the view
 * from those pool threads. clearInput and saveEntries notify the view right away, without waiting
 * for their background save. loadInputState merges the current record into the stored history and
 * shows the saved input text. loadMatchedEntries shows records that match the text and then the
 * pinyin, and onResult2 forwards non-empty voice results to the view.
 */
package com.talnodex.im.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.im.model.VoiceInputModel;
import com.talnodex.im.model.entity.VoiceRecord;
import com.talnodex.im.view.VoiceHistoryView;
import com.talnodex.im.view.widget.VoiceInputView.VoiceResultCallback;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 语音输入业务
 */
public class VoiceInputPresenter implements VoiceResultCallback {

    private Context context;
    /**
     * May be null; every method checks it before use.
     */
    private VoiceHistoryView view;

    private String chatId;
    private boolean isGroup;
    private VoiceInputModel voiceModel;

    public VoiceInputPresenter(Context context, VoiceHistoryView view,
                               String chatId, boolean isGroup) {

        this.context = context;
        this.view = view;

        this.chatId = chatId;
        this.isGroup = isGroup;

        initModel();
    }

    private void initModel() {
        // Built once with the chat id; isGroup is only passed along when the current record is
        // read.
        voiceModel = new VoiceInputModel(context, chatId);
    }

    public void loadInputState() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                String inputResult = voiceModel.getInputText();
                ArrayList<VoiceRecord> histories = voiceModel.getHistories();
                VoiceRecord currentRecord = voiceModel.getCurrentRecord(chatId, isGroup);
                // Membership uses VoiceRecord.equals. A current record not already in the history
                // is appended at the end, so it appears after the stored records.
                if (!histories.contains(currentRecord)) {
                    histories.add(currentRecord);
                }

                if (view != null) {
                    view.showRecords(histories);

                    // Null or empty saved text becomes "", so the view always receives a string
                    // and any earlier text is replaced.
                    if (!TextUtils.isEmpty(inputResult)) {
                        view.showInputText(inputResult);
                    } else {
                        view.showInputText("");
                    }
                }
            }
        });

    }


    public void clearInput() {
        //保存草稿
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (voiceModel != null) {
                    // The draft is saved on a pool thread, while the view is told right away that
                    // the input was cleared.
                    voiceModel.saveDraft();
                }
            }
        });

        if (view != null) {
            view.onInputCleared();
        }
    }

    public void saveDraft(final String draftContent, final String contactContent, final String contactIMCode) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (voiceModel != null) {
                    voiceModel.saveDraftContent(draftContent, contactContent, contactIMCode);
                }
            }
        });

    }

    public void saveEntries(final String text, final List<VoiceRecord> existRecords) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (voiceModel != null) {
                    // The entries and the draft are saved in the same pool task, so the draft save
                    // always runs after the entries are written.
                    voiceModel.saveEntries(text, existRecords);
                    //保存草稿
                    voiceModel.saveDraft();
                }
            }
        });

        if (view != null) {
            // Runs on the caller's thread as soon as the save is queued, not when it has finished.
            view.onEntriesSaved();
        }

    }

    public void loadMatchedEntries(final String text, final String pinyin) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<VoiceRecord> matchedRecords = new ArrayList<>();

                if (!TextUtils.isEmpty(text) && voiceModel != null) {
                    // Text matches come first and pinyin matches follow. The two lists are joined
                    // without removing duplicates, so a record that matches both can appear twice.
                    ArrayList<VoiceRecord> mediumRecords = voiceModel.findRecords(text, true);
                    if (!CollectionUtils.isEmpty(mediumRecords)) {
                        matchedRecords.addAll(mediumRecords);
                    }
                }

                if (!TextUtils.isEmpty(pinyin) && voiceModel != null) {
                    ArrayList<VoiceRecord> mediumRecords = voiceModel.findRecords(pinyin, false);
                    if (!CollectionUtils.isEmpty(mediumRecords)) {
                        matchedRecords.addAll(mediumRecords);
                    }
                }

                if (view != null) {
                    // When both inputs are empty, an empty list is still shown, clearing the
                    // previous matches.
                    view.showRecords(matchedRecords);
                }
            }
        });
    }


    @Override
    public void onResult2(String text) {
        // Null or empty recognition results are dropped and never reach the view.
        if (view != null && !TextUtils.isEmpty(text)) {
            view.onVoiceResult(text);
        }
    }
}
