package com.example.cakemakergame.database;

import android.os.Handler;
import android.os.Looper;

import com.example.cakemakergame.ApplicationClass;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each read and write on ApplicationClass.appDatabase off the main thread, one after another,
 * and answers the listener later on the main thread. A boolean answer tells whether the operation
 * succeeded; a failed read answers null.
 */
public class DatabaseCommunicator {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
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
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<EntityTask> tasks = null;
                try {
                    tasks = ApplicationClass.appDatabase.entityTaskDAO().getAll();
                } catch (Exception ignored) {
                }
                final List<EntityTask> result = tasks;
                answer(new Runnable() {
                    @Override
                    public void run() {
                        if (databaseTaskListener != null) databaseTaskListener.readTasks(result);
                    }
                });
            }
        });
    }

    public void saveTask(final EntityTask task) {
        runTaskWrite(new Runnable() {
            @Override
            public void run() {
                ApplicationClass.appDatabase.entityTaskDAO().insertTask(task);
            }
        }, 0);
    }

    public void updateTask(final EntityTask task) {
        runTaskWrite(new Runnable() {
            @Override
            public void run() {
                ApplicationClass.appDatabase.entityTaskDAO().updateTask(task);
            }
        }, 1);
    }

    public void nukeTable() {
        runTaskWrite(new Runnable() {
            @Override
            public void run() {
                ApplicationClass.appDatabase.entityTaskDAO().nukeTable();
            }
        }, 2);
    }

    public void readAllCats() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<EntityCake> cakes = null;
                try {
                    cakes = ApplicationClass.appDatabase.entityCakeDAO().getAll();
                } catch (Exception ignored) {
                }
                final List<EntityCake> result = cakes;
                answer(new Runnable() {
                    @Override
                    public void run() {
                        if (databaseCatListener != null) databaseCatListener.readCats(result);
                    }
                });
            }
        });
    }

    public void saveCat(final EntityCake cake) {
        runCatWrite(new Runnable() {
            @Override
            public void run() {
                ApplicationClass.appDatabase.entityCakeDAO().insertCake(cake);
            }
        }, false);
    }

    public void deleteCat(final int uid) {
        runCatWrite(new Runnable() {
            @Override
            public void run() {
                ApplicationClass.appDatabase.entityCakeDAO().deleteByUid(uid);
            }
        }, true);
    }

    /**
     * kind: 0 answers saveTask, 1 updateTask, 2 nukeTable.
     */
    private void runTaskWrite(final Runnable write, final int kind) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean success = succeeded(write);
                answer(new Runnable() {
                    @Override
                    public void run() {
                        if (databaseTaskListener == null) return;
                        if (kind == 0) databaseTaskListener.saveTask(success);
                        else if (kind == 1) databaseTaskListener.updateTask(success);
                        else databaseTaskListener.nukeTable(success);
                    }
                });
            }
        });
    }

    private void runCatWrite(final Runnable write, final boolean delete) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean success = succeeded(write);
                answer(new Runnable() {
                    @Override
                    public void run() {
                        if (databaseCatListener == null) return;
                        if (delete) databaseCatListener.deletedCat(success);
                        else databaseCatListener.saveCat(success);
                    }
                });
            }
        });
    }

    private static boolean succeeded(Runnable write) {
        try {
            write.run();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void answer(Runnable callback) {
        mainHandler.post(callback);
    }
}
