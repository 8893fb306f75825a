package com.dalritix.android.tech.db.dao;

import androidx.lifecycle.LiveData;

import com.dalritix.android.tech.db.entity.Message;
import com.dalritix.android.tech.db.entity.OfflineMessage;
import com.dalritix.android.tech.db.view.LocalRecord;

import java.util.List;

/**
 * watchItems returns LiveData; every other method here returns or writes directly.
 */
public abstract class ReportDao {

    public abstract List<OfflineMessage> getAllSummaries();

    public abstract void insertSummary(OfflineMessage message);

    public abstract void deleteSummary(OfflineMessage message);

    public abstract LiveData<List<LocalRecord>> watchItems(long reportId);

    public abstract void insertItems(List<Message> messages);

    public abstract void insertItem(Message message);

    public abstract void setLinkedId(long reportId, long linkedId);

    public abstract void insertItemsFor(long serial, List<Message> messages);

    public abstract void insertItemFor(long serial, Message message);

    /**
     * clearItemsFor and deleteItemsFor both take a serial.
     */
    public abstract void clearItemsFor(long currentSerial);

    public abstract void deleteItemsFor(long serial);

    public abstract void deleteById(long summaryId);

    /**
     * The names the chat screens call, each the same as the method it runs.
     */
    public LiveData<List<LocalRecord>> getMessagesLive(long applicationId) {
        return watchItems(applicationId);
    }

    public void insert(OfflineMessage message) {
        insertSummary(message);
    }

    /**
     * Clears the failed attempt of a queued message, so the next sync run sends it again.
     */
    public void retryRecord(Long id) {
        clearItemsFor(id);
    }

    /**
     * Drops a queued message that failed to send.
     */
    public void deleteRecord(Long id) {
        deleteById(id);
    }
}
