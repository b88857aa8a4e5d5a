/*
 * Checks that DatabaseCommunicator answers every request later, on the main thread, and in the
 * order the requests were made. Both tests build a communicator whose listeners turn each answer
 * into a short string in the shared answers list. The cake listener also keeps the cakes from the
 * last read, so a later step can use their database ids. Requests are queued without waiting and
 * the list is checked to be empty. Then settle() runs the database thread and the main looper
 * before the whole sequence is compared.
 */
package com.example.cakemakergame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.example.cakemakergame.database.DatabaseCommunicator;
import com.example.cakemakergame.database.EntityCake;
import com.example.cakemakergame.database.EntityTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseCommunicatorTest extends GameTestSupport {

    /**
     * Answers in the order the listeners got them, one string each, such as "saveTask true" or
     * "readTasks 2".
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * Cakes from the latest readCats answer, replaced on each read, so deleteCat can use an id the
     * database assigned.
     */
    private final List<EntityCake> cakesRead = new ArrayList<>();

    private void answered(String what) {
        // Every answer passes through here, so a listener called from the database thread fails
        // the test.
        assertTrue("answers come on the main thread", Looper.myLooper() == Looper.getMainLooper());
        answers.add(what);
    }

    private DatabaseCommunicator communicator() {
        DatabaseCommunicator db = new DatabaseCommunicator();
        db.setDatabaseTaskListener(new DatabaseCommunicator.DatabaseTaskListener() {
            @Override public void saveTask(boolean success) { answered("saveTask " + success); }
            @Override public void updateTask(boolean success) { answered("updateTask " + success); }
            @Override public void nukeTable(boolean success) { answered("nukeTable " + success); }
            @Override public void readTasks(List<EntityTask> tasks) {
                StringBuilder done = new StringBuilder("readTasks");
                // Each task appends its completed number: one task with 2 gives "readTasks 2", and
                // an empty table gives just "readTasks".
                for (EntityTask task : tasks) done.append(' ').append(task.getCompletedNumber());
                answered(done.toString());
            }
        });
        db.setDatabaseCatListener(new DatabaseCommunicator.DatabaseCatListener() {
            @Override public void saveCat(boolean success) { answered("saveCat " + success); }
            @Override public void deletedCat(boolean success) { answered("deletedCat " + success); }
            @Override public void readCats(List<EntityCake> cats) {
                cakesRead.clear();
                cakesRead.addAll(cats);
                StringBuilder done = new StringBuilder("readCats");
                for (EntityCake cake : cats) done.append(' ').append(cake.getCakePath());
                answered(done.toString());
            }
        });
        return db;
    }

    /**
     * Sets the uid explicitly, so saving the same uid a second time can clash with the stored row.
     */
    private static EntityTask task(int uid, int completed) {
        EntityTask task = new EntityTask();
        task.setUid(uid);
        task.setCompletedNumber(completed);
        return task;
    }

    private static EntityCake cake(String path) {
        EntityCake cake = new EntityCake();
        cake.setCakePath(path);
        return cake;
    }

    @Test
    public void taskOperationsAnswerLaterInOrderAndAClashingSaveAnswersFalse() {
        DatabaseCommunicator db = communicator();
        db.saveTask(task(5, 0));
        db.updateTask(task(5, 2));
        db.readAllTasks();
        // Uid 5 is already stored by the first save, so this save is expected to answer false; the
        // update before it set the completed number to 2, which the read shows.
        db.saveTask(task(5, 1));
        db.nukeTable();
        db.readAllTasks();
        // Nothing has answered yet, which shows every call only queues its work and returns.
        assertTrue("no answer inside the calls", answers.isEmpty());

        settle();
        assertEquals(Arrays.asList("saveTask true", "updateTask true", "readTasks 2",
                "saveTask false", "nukeTable true", "readTasks"), answers);
    }

    @Test
    public void savedCakesAreReadBackAndDeletingOneKeepsTheOthers() {
        DatabaseCommunicator db = communicator();
        db.saveCat(cake("a.png"));
        db.saveCat(cake("b.png"));
        db.readAllCats();
        assertTrue(answers.isEmpty());
        settle();
        assertEquals(Arrays.asList("saveCat true", "saveCat true", "readCats a.png b.png"), answers);

        answers.clear();
        // The first read cake is a.png, going by the answer order; deleting it by its database uid
        // should leave only b.png.
        db.deleteCat(cakesRead.get(0).getUid());
        db.readAllCats();
        settle();
        assertEquals(Arrays.asList("deletedCat true", "readCats b.png"), answers);
        // Reads the table directly through the DAO, so the count does not depend on the listener.
        assertEquals(1, ApplicationClass.appDatabase.entityCakeDAO().getAll().size());
    }
}
