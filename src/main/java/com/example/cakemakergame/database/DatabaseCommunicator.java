/*
 * Runs each database request from the UI on one background thread and reports the outcome on the
 * main thread. Each public method wraps one DAO call in a Callable and passes it to submit with a
 * kind number. submit runs the Callable on the shared executor, catches any exception, and posts
 * the outcome to whichever listener is set at that moment. The executor is static and has a single
 * thread, so requests from all instances run one at a time in submission order; a read that
 * follows a successful save sees the saved row.
 */
package com.example.cakemakergame.database;

import android.os.Handler;
import android.os.Looper;

import com.example.cakemakergame.ApplicationClass;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each read and write on ApplicationClass.appDatabase off the main thread, one after another,
 * and answers the listener later on the main thread. A boolean answer tells whether the operation
 * succeeded; a failed read answers null.
 */
public class DatabaseCommunicator {
    /**
     * Static and single-threaded: one worker for the whole process orders every request and keeps
     * database work off the main thread.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners are read when the answer is posted, not when the request is made. Replacing or
     * clearing a listener in between therefore redirects or drops pending answers, and a null
     * listener receives nothing.
     */
    private DatabaseTaskListener databaseTaskListener;
    private DatabaseCatListener databaseCatListener;

    public interface DatabaseTaskListener {
        void saveTask(boolean success);

        void updateTask(boolean success);

        void readTasks(List<EntityTask> tasks);

        void nukeTable(boolean success);
    }

    public interface DatabaseCatListener {
        void readCats(List<EntityCake> cats);

        void saveCat(boolean success);

        void deletedCat(boolean success);
    }

    public void setDatabaseTaskListener(DatabaseTaskListener databaseTaskListener) {
        this.databaseTaskListener = databaseTaskListener;
    }

    public void setDatabaseCatListener(DatabaseCatListener databaseCatListener) {
        this.databaseCatListener = databaseCatListener;
    }

    public void readAllTasks() {
        submit(new Callable<List<EntityTask>>() {
            @Override
            public List<EntityTask> call() {
                return ApplicationClass.appDatabase.entityTaskDAO().getAll();
            }
        }, 0);
    }

    public void saveTask(final EntityTask task) {
        submit(new Callable<Void>() {
            @Override
            public Void call() {
                ApplicationClass.appDatabase.entityTaskDAO().insertTask(task);
                return null;
            }
        }, 1);
    }

    public void updateTask(final EntityTask task) {
        submit(new Callable<Void>() {
            @Override
            public Void call() {
                ApplicationClass.appDatabase.entityTaskDAO().updateTask(task);
                return null;
            }
        }, 2);
    }

    public void nukeTable() {
        submit(new Callable<Void>() {
            @Override
            public Void call() {
                ApplicationClass.appDatabase.entityTaskDAO().nukeTable();
                return null;
            }
        }, 3);
    }

    public void readAllCats() {
        submit(new Callable<List<EntityCake>>() {
            @Override
            public List<EntityCake> call() {
                return ApplicationClass.appDatabase.entityCakeDAO().getAll();
            }
        }, 4);
    }

    public void saveCat(final EntityCake cake) {
        submit(new Callable<Void>() {
            @Override
            public Void call() {
                ApplicationClass.appDatabase.entityCakeDAO().insertCake(cake);
                return null;
            }
        }, 5);
    }

    /**
     * Deleting a uid that has no row is not an error, so it still reports success.
     */
    public void deleteCat(final int uid) {
        submit(new Callable<Void>() {
            @Override
            public Void call() {
                ApplicationClass.appDatabase.entityCakeDAO().deleteByUid(uid);
                return null;
            }
        }, 6);
    }

    /**
     * Runs the work on the database thread, then posts its answer to the listener on the main
     * thread. kind: 0 readTasks, 1 saveTask, 2 updateTask, 3 nukeTable, 4 readCats, 5 saveCat,
     * 6 deletedCat.
     */
    @SuppressWarnings("unchecked")
    private void submit(final Callable<?> work, final int kind) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // read stays null for writes, whose Callables return null, and for a read that
                // threw; ok records only whether call() returned without an exception.
                Object read = null;
                boolean ok;
                try {
                    read = work.call();
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                }
                final Object result = read;
                final boolean success = ok;
                // The answer is delivered on the main looper, so listeners may touch views.
                // Answers arrive in submission order because the single worker posts them one by
                // one.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Kinds 0 to 3 go to the task listener and kinds 4 to 6 to the cake
                        // listener; for example, kind 5 calls saveCat(success). Reads pass only
                        // the list, so a failed read shows up as a null list rather than as a
                        // false flag.
                        if (kind < 4 && databaseTaskListener != null) {
                            if (kind == 0) databaseTaskListener.readTasks((List<EntityTask>) result);
                            else if (kind == 1) databaseTaskListener.saveTask(success);
                            else if (kind == 2) databaseTaskListener.updateTask(success);
                            else databaseTaskListener.nukeTable(success);
                        } else if (kind >= 4 && databaseCatListener != null) {
                            if (kind == 4) databaseCatListener.readCats((List<EntityCake>) result);
                            else if (kind == 5) databaseCatListener.saveCat(success);
                            else databaseCatListener.deletedCat(success);
                        }
                    }
                });
            }
        });
    }
}
