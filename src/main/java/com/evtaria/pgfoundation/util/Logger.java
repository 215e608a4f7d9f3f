/*
 * Keeps one process-wide log sink as an enum singleton. Each log call checks the current level,
 * prints to Android logcat and, through dispatch, notifies registered listeners and queues a row
 * for a SQLite table that a pooled background task inserts. init must run first: it binds the
 * preferences store, opens the database and replaces the level with the persisted one, so nothing
 * is stored or persisted before it. The instance monitor serializes every database write and the
 * table rebuild, while the class monitor guards creating and shutting down the writer pool. A
 * second table holds HTTP lines written directly by logHttp; both are read back newest first as
 * cursors.
 */
package com.evtaria.pgfoundation.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public enum Logger {

    /**
     * The single instance owns the database, level, listeners and prefs for the whole process.
     */
    INSTANCE;
    SQLiteDatabase database;
    boolean enabled = true;
    /**
     * Counts LogWriter tasks inside run, not those still waiting in the queue.
     */
    final AtomicInteger pendingCount = new AtomicInteger();

    /**
     * Volatile for the double-checked creation in getExecutor; resetTables sets it to null so the
     * next dispatch builds a fresh pool.
     */
    private static volatile ExecutorService executor;
    private static int poolSize = 10;

    private PrefsStore prefs;

    /**
     * Starts at NONE, so nothing is logged until init reads a persisted level or a setter changes
     * it.
     */
    private int level = LogLevel.NONE;
    /**
     * Codes run 1 to 5 with INFO numbered above ERROR; the log methods test exact values instead
     * of comparing ranks.
     */
    public static final class LogLevel {
        public static final int VERBOSE = 1;
        public static final int DEBUG = 2;
        public static final int ERROR = 3;
        public static final int INFO = 4;
        public static final int NONE = 5;
        private static final int[] allValues = new int[]{VERBOSE, DEBUG, ERROR, INFO, NONE};
        protected LogLevel() {
        }
    }

    private ExecutorService getExecutor(){
        if(executor == null){
            // For this constant getClass() is the Logger class, the same monitor dispatch and
            // resetTables take, so creating the pool cannot interleave with its shutdown.
            synchronized (getClass()){
                if(executor == null)
                    executor = Executors.newFixedThreadPool(poolSize);
            }
        }
        return executor;
    }

    Logger(){
        logVerbose("Logger","\n------------> Start new run <---------------\n");
    }

    /**
     * Enable info-level logging or turn logging off
     * @param val info level or no logging?
     */
    public final void setVerbose(boolean val){
        // True gives INFO, at which logInfo still reaches logcat but skips dispatch, and logDebug
        // and logError print nothing.
        if(val)
            level = LogLevel.INFO;
        else
            level = LogLevel.NONE;
        persistLevel();
    }

    public final void enableAllLogs(){
        level = LogLevel.VERBOSE;
        persistLevel();
    }

    public final int getLevel(){
        return level;
    }

    private void persistLevel(){
        Log.e("AB","saveLoglevel "+toLevelCode(level));
        // Before init, prefs is null, so the level lives only in memory and init later overwrites
        // it.
        if(prefs != null)
            prefs.putInt("loglevel",toLevelCode(level));
    }

    public final void logVerbose(String tag, String msg) {
        if(level == LogLevel.VERBOSE) {
            Log.v(tag, msg);
            dispatch(LogLevel.VERBOSE, tag, msg);
        }
    }

    public final void logDebug(String tag, String msg) {
        if(level == LogLevel.VERBOSE || level == LogLevel.DEBUG) {
            Log.d(tag, msg);
            dispatch(LogLevel.DEBUG, tag, msg);
        }
    }

    public final void logInfo(String tag, String msg) {
        if(level == LogLevel.VERBOSE || level == LogLevel.DEBUG || level == LogLevel.ERROR || level == LogLevel.INFO) {
            Log.i(tag, msg);
            // Example: at DEBUG an info line goes to logcat, the listeners and the database; at
            // INFO it goes to logcat only.
            if(level == LogLevel.VERBOSE || level == LogLevel.DEBUG || level == LogLevel.ERROR)
                dispatch(LogLevel.INFO, tag, msg);
        }
    }

    public final void logError(String tag, String msg) {
        if (level == LogLevel.VERBOSE || level == LogLevel.DEBUG || level == LogLevel.ERROR) {
            Log.e(tag, msg);
            dispatch(LogLevel.ERROR, tag, msg);
        }
    }

    /** The ad side's log calls: a tagged line at debug level, or a failure at error level. */
    public static void log(String tag, String message) {
        INSTANCE.logDebug(tag, message);
    }

    /**
     * Logged under tag Evtaria as the message, ": " and the exception's toString; shown only at
     * VERBOSE, DEBUG or ERROR.
     */
    public static void log(String message, Exception e) {
        INSTANCE.logError("Evtaria", message + ": " + e);
    }

    public static void logException(String message, Exception e) {
        log(message, e);
    }

    /**
     * Forward log to all listeners and queue it for the database
     * @param level - loglevel
     * @param tag - log tag
     * @param msg - message
     */
    private void dispatch(int level, String tag, String msg){
        // Listeners run synchronously on the logging thread, before the row is queued, and receive
        // the level code; the time column is stored in seconds.
        int len = listeners.size();
        for (int i = 0; i < len; i++)
            listeners.get(i).onLog(toLevelCode(level),tag,msg);
        if(database != null && database.isOpen()){
            ContentValues cv = new ContentValues();
            cv.put("level", toLevelCode(level));
            cv.put("tag", tag);
            cv.put("method", (String) null);
            cv.put("message", msg);
            cv.put("time",System.currentTimeMillis() / 1000);
            LogWriter worker = new LogWriter(cv);
            // Under the lock resetTables takes to shut the pool down, so a line never reaches a
            // pool that is already shut down.
            synchronized (getClass()){
                getExecutor().execute(worker);
            }
        }
        else
            Log.i("Logger","A not inserting logs");
    }

    /**
     * Holding the instance monitor keeps each insert from running alongside logHttp inserts or the
     * rebuild in resetTables.
     */
    private class LogWriter implements Runnable{
        ContentValues values;

        public LogWriter(ContentValues cv){
            values = cv;
        }
        @Override
        public void run() {
            pendingCount.incrementAndGet();
            synchronized (Logger.this){
                try {
                    database.insert("logs", null, values);
                } catch (Exception e) {
                    // a failed insert only loses this log line
                }
            }
            pendingCount.decrementAndGet();
        }
    }

    /**
     * Stores one line of the SDK's HTTP traffic in the httplog table that LogActivity's HTTP mode
     * reads; nothing is stored before init has opened the database.
     */
    public final void logHttp(String line) {
        // Inserts on the caller's thread, unlike dispatch; time here is in milliseconds, while the
        // logs table uses seconds.
        if (database != null && database.isOpen()) {
            ContentValues cv = new ContentValues();
            cv.put("log", line);
            cv.put("time", System.currentTimeMillis());
            synchronized (Logger.this) {
                database.insert("httplog", null, cv);
            }
        }
    }

    public final Cursor queryLogs(){
        // Returns null when init has not opened a database, so callers must check for null and
        // close any cursor they get.
        Cursor ret = null;
        if(database == null)
            Log.d("Logger", "db is null");
        else
            ret = database.query("logs", null, null, null, null, null, "time desc");
        return ret;
    }

    public final Cursor queryHttpLogs(){
        Cursor ret = null;
        if(database == null)
            Log.d("Logger", "db is null");
        else
            ret = database.query("httplog",null,null,null,null,null,"time desc");
        return ret;
    }

    public interface LogListener{
        void onLog(int level, String tag, String msg);
    }

    /**
     * add keeps duplicates, so a listener added twice receives each line twice; remove drops one
     * occurrence per call.
     */
    ArrayList<LogListener> listeners = new ArrayList<LogListener>();

    public final void addListener(LogListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(LogListener listener) {
        listeners.remove(listener);
    }

    public final void init(Context context){
        // Prefs are bound first so the persisted level can be read at the end; a database left
        // open by an earlier init is closed before reopening.
        prefs = PrefsStore.getDefault(context);

        if(database != null && database.isOpen()) {
            Log.v("Logger", "Closing opened database before closing");
            database.close();
            database = null;
        }
        LogDatabase logDb = new LogDatabase(context);
        try{
            // A SQLiteException leaves database null, so dispatch only prints to logcat and the
            // query methods return null.
            database = logDb.getWritableDatabase();
        }catch(SQLiteException e){
            Log.e("Logger", "Error opening writable database: " + e);
        }
        if(database == null)
            Log.d("Logger", "could not open db");
        else
            Log.d("Logger", "opened  db");
        int loglevel = 0;
        if(prefs != null ){
            loglevel = prefs.getInt("loglevel",0);
            Log.e("AB","persistedLevel "+loglevel);
        }
        // Any stored code outside 1 to 4, including the default 0 when nothing was saved, maps to
        // NONE; this replaces any level set before init.
        level = (loglevel==1)? LogLevel.VERBOSE:(loglevel==2)?LogLevel.DEBUG:(loglevel==3)?LogLevel.ERROR:(loglevel==4)?LogLevel.INFO:LogLevel.NONE;
    }

    /**
     * Clean and prepare the log database
     */
    public final void resetTables(){
        if(database != null && database.isOpen()) {
            // Shutting down under the class monitor means no dispatch can queue into this pool
            // afterwards; tasks already queued still run and may insert into the rebuilt tables.
            synchronized (getClass()){
                try{
                    if(executor != null && !executor.isShutdown()) {
                        executor.shutdown();
                        executor = null;
                    }
                }catch(Exception e){
                    INSTANCE.logError("Logger", e.getMessage());
                    return;
                }
            }
            // Dropping and recreating both tables empties them; the schema must match
            // LogDatabase.onCreate.
            synchronized (Logger.this){
                database.execSQL("DROP TABLE IF EXISTS logs");
                database.execSQL("DROP TABLE IF EXISTS httplog");
                database.execSQL("CREATE TABLE logs(" +
                        "_id integer PRIMARY KEY," +
                        "level integer," +
                        "tag varchar," +
                        "method varchar," +
                        "message varchar," +
                        "time long)");
                database.execSQL("CREATE TABLE httplog(" +
                        "_id integer PRIMARY KEY," +
                        "log varchar," +
                        "time long)");
            }
        }
    }

    public static int toLevelCode(int level){
        // Maps each constant to its own number, VERBOSE 1 through NONE 5; any other value gives 5.
        return (level == LogLevel.VERBOSE) ? 1 : (level == LogLevel.DEBUG) ? 2 : (level == LogLevel.ERROR) ? 3 : (level == LogLevel.INFO)? 4:5;
    }

    public final String getDatabasePath(){
        return (database == null || !database.isOpen())? null : database.getPath();
    }

    /**
     * Opens the file named logs at version 1; onCreate runs only when the file is first created,
     * and onUpgrade does nothing, so raising the version changes no tables.
     */
    class LogDatabase extends SQLiteOpenHelper{

        LogDatabase(Context context){
            super(context,"logs",null,1);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL("CREATE TABLE logs(" +
                    "_id integer PRIMARY KEY," +
                    "level integer," +
                    "tag varchar," +
                    "method varchar," +
                    "message varchar," +
                    "time long)");
            database.execSQL("CREATE TABLE httplog(" +
                    "_id integer PRIMARY KEY," +
                    "log varchar," +
                    "time long)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }


}
