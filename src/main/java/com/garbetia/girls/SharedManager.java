/*
 * Keeps the app's reading position and its favorites in one lazily created singleton backed by a
 * private SharedPreferences file. setupIfNecessary opens that file, loads the favorites list from
 * a JSON string and records the screen size, and reads of the current ID depend on it having run.
 * In normal mode the current ID is read from and written to preferences, wrapping within 1 to 126.
 * favoritesViewStart copies the favorites into a cached snapshot, and page reads and writes then
 * use an index into that copy. Favorite edits are saved as a JSON array and committed on one
 * background thread.
 */
package com.garbetia.girls;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public class SharedManager {




    /**
     * Fact IDs run from STARTING_FACT_ID to MAX_FACT_COUNT inclusive, and both wrap rules below
     * keep values inside that range.
     */
    public static final int MAX_FACT_COUNT = 126;
    public static final int STARTING_FACT_ID = 1;

    public static final String PREFERENCES_FILE_NAME_KEY = "COOLFACTS";

    private static final String CURRENT_FACT_SQLITE_ID_KEY = "Collected";

    private static final String FAVORITE_FACTS_ID_ARRAY_JSON_STRING_KEY = "FAVORITE_FACTS_ID_ARRAY_JSON_STRING_KEY";


    /**
     * The favorites list that is persisted; add, remove and the favorited checks all work on it.
     */
    private Vector<Integer> favoritedFactMutableArray;
    /**
     * Snapshot taken when favorites mode starts, so adding or removing favorites during the
     * session does not shift the pages being shown.
     */
    private Vector<Integer> cachedFavoritesArray;
    private int adViewHeightInPixels = -1;

    /**
     * Zero-based position in cachedFavoritesArray, used only while favorites mode is on.
     */
    private int cachedFavoritesPageIndex = 0;

    public boolean isFavoritesModeEnabled = false;

    /**
     * The weak reference lets the shared Toast be reclaimed when nothing else holds it, and a new
     * one is made on the next request.
     */
    private static WeakReference<Toast> toastReference = null;
    private static SharedManager instance = null;


    /**
     * metricWidth holds the shorter screen side and metricHeight the longer, whatever the
     * orientation.
     */
    public static int metricWidth;
    public static int metricHeight;


    private SharedPreferences preferences = null;

    private String TAG =SharedManager.class.getSimpleName();


    private static final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    public static void executeRunnable(Runnable runnable) {
        // One background thread runs the writes in the order they were queued, so an older value
        // never overwrites a newer one.
        writeExecutor.execute(runnable);
    }



    /**
     * Returns 1 when no ID has been stored yet.
     */
    private int getCurrentSqliteID()
    {
        return preferences.getInt(CURRENT_FACT_SQLITE_ID_KEY, STARTING_FACT_ID);
    }


    /**
     * Builds the array in list order, which is the order favorites were added.
     */
    private static JSONArray getFavoritesIDArrayJSONArray(Vector<Integer> favoritedFactMutableArray) {
        JSONArray favoritesJSONArray = new JSONArray();
        for (Integer favoriteID : favoritedFactMutableArray) {
            favoritesJSONArray.put(favoriteID);
        }
        return favoritesJSONArray;
    }

    /**
     * Created on the first call and the same object is returned after that.
     */
    public static SharedManager getInstance() {
        if (instance == null) {
            instance = new SharedManager();
        }
        return instance;
    }

    /**
     * Returns an empty list when the key is absent; on malformed JSON it logs the error and keeps
     * only the entries read before the failure.
     */
    private static Vector<Integer> getSavedFavoritesFactArrayFromSharedPreferences(SharedPreferences sharedPreferences) {
        Vector<Integer> savedFavoritesIDArray = new Vector<Integer>();
        String favoritesString = sharedPreferences.getString(FAVORITE_FACTS_ID_ARRAY_JSON_STRING_KEY, null);
        try {

            if (favoritesString != null) {

                JSONArray favoritesJSONArray = new JSONArray(favoritesString);
                for (int i = 0; i < favoritesJSONArray.length(); i++) {
                    savedFavoritesIDArray.add(favoritesJSONArray.getInt(i));
                }
            }
        } catch (JSONException e) {
            Log.e(SharedManager.class.getSimpleName(), "getSavedFavoritesWallpaperMapFromContext() caught: ", e);

        }

        return savedFavoritesIDArray;
    }



    public static Toast getSharedToast(Context context, int resId, int duration) {

        // Resolves the resource string and hands off to the String overload.
        return getSharedToast(context, context.getString(resId), duration);
    }

    public static Toast getSharedToast(Context context, String string, int duration) {

        Toast toast;
        // Reuses the live Toast by changing its text and duration, so calls share one Toast
        // instead of creating a new one each time.
        if (toastReference == null || toastReference.get() == null) {
            toast = Toast.makeText(context, string, duration);
            toastReference = new WeakReference<Toast>(toast);
        } else {
            toast = toastReference.get();
            toast.setDuration(duration);
            toast.setText(string);
        }
        return toast;
    }


    private static void persistFavoritesArrayOnSharedPreferences(Vector<Integer> inFavoritedFactMutableArray,SharedPreferences favoritesPreferences) {
        final SharedPreferences.Editor favoritesEditor = favoritesPreferences.edit();
        // The JSON string is built now on the caller's thread, so later list changes cannot alter
        // this write; only the commit runs on the executor.
        favoritesEditor.putString(FAVORITE_FACTS_ID_ARRAY_JSON_STRING_KEY, getFavoritesIDArrayJSONArray(inFavoritedFactMutableArray).toString());
        executeRunnable(new Runnable() {
            @Override
            public void run() {
                favoritesEditor.commit();
            }
        });
    }


    private void setAndPersistCurrentSqliteIDWithInteger(int inCurrentSqliteIDAsInteger)
    {
        Log.d(TAG, " setAndPersistCurrentSqliteIDWithInteger: pram int" + inCurrentSqliteIDAsInteger);

        // Wraps at both ends: 127 becomes 1 and 0 becomes 126.
        if (inCurrentSqliteIDAsInteger > MAX_FACT_COUNT) {
            inCurrentSqliteIDAsInteger = STARTING_FACT_ID;
        }
        if (inCurrentSqliteIDAsInteger < STARTING_FACT_ID) {
            inCurrentSqliteIDAsInteger = MAX_FACT_COUNT;
        }
        Log.d(TAG, " setAndPersistCurrentSqliteIDWithInteger: pram int" + inCurrentSqliteIDAsInteger);
        // apply() stores the value at once, so reads that follow see it; only the disk write runs
        // in the background.
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CURRENT_FACT_SQLITE_ID_KEY, inCurrentSqliteIDAsInteger);
        editor.apply();
    }



    /**
     * Wraps within the snapshot: with 3 cached favorites, index 3 becomes 0 and -1 becomes 2.
     */
    private void setCachedFavoritesPageIndex(int inCachedFavoritesIndex) {
        int maxIndex = 1;
        if (cachedFavoritesArray != null) {
            maxIndex = cachedFavoritesArray.size() - 1;
        }
        if (inCachedFavoritesIndex > maxIndex) {
            inCachedFavoritesIndex = 0;
        }

        if (inCachedFavoritesIndex < 0) {
            inCachedFavoritesIndex = maxIndex;
        }

        this.cachedFavoritesPageIndex = inCachedFavoritesIndex;
    }


    public void addToFavoritesWithSqliteID(int inSqliteID, Context context) {
        if (favoritedFactMutableArray == null) {
            setupIfNecessary(context);
        }
        // IDs already in the list are ignored, so the list never gets duplicates from this method.
        if (!isAlreadyFavoritedWithSqliteID(inSqliteID)) {
            favoritedFactMutableArray.add(inSqliteID);
            persistFavoritesArrayOnSharedPreferences(favoritedFactMutableArray, preferences);
        }

    }


    public boolean favoritesViewStart(Activity activity) {
        if (favoritedFactMutableArray == null) {
            setupIfNecessary(activity);
        }

        // With no favorites, an alert is shown and normal mode stays on.
        if (favoritedFactMutableArray.size() <= 0) {
            isFavoritesModeEnabled = false;
            AlertAdapter.showAlert(activity, R.string.No_Favorites_Found_Title,
                    R.string.No_Favorites_Found_Message);
            return isFavoritesModeEnabled;
        }

        if (favoritedFactMutableArray.clone() instanceof Vector) {
            // The copy starts at page index 0 and stays fixed until the next start.
            this.cachedFavoritesArray = (Vector<Integer>) favoritedFactMutableArray.clone();
            this.cachedFavoritesPageIndex = 0;
            isFavoritesModeEnabled = true;
        } else {
            this.cachedFavoritesPageIndex = 0;
            isFavoritesModeEnabled = true;
        }
        return isFavoritesModeEnabled;
    }


    public void favoritesViewStop() {
        this.isFavoritesModeEnabled = false;
    }


    /**
     * In favorites mode the ID comes from the snapshot at the page index; otherwise it is the
     * stored ID.
     */
    public int getCurrentFactSqliteID() {

        int result;

        if (isFavoritesModeEnabled) {
            result = sqliteIDFromCachedFavoritesArrayAtIndex(cachedFavoritesPageIndex);
        } else {
            result = getCurrentSqliteID();
        }

        return result;
    }


    public int getFactPageNumber() {

        int pageNumberForUser;
        if (isFavoritesModeEnabled) {
            // Converts to one-based for display: index 0 shows as page 1.
            pageNumberForUser = cachedFavoritesPageIndex + 1;
        } else {
            pageNumberForUser = getCurrentSqliteID();
        }

        return pageNumberForUser;
    }


    /**
     * Normal mode always has 126 pages; favorites mode has as many as were snapshotted, or 0
     * without a snapshot.
     */
    public int getMaxPageNumber() {
        int maxPageNumber = MAX_FACT_COUNT;
        if (isFavoritesModeEnabled) {
            maxPageNumber = 0;
            if (cachedFavoritesArray != null) {
                maxPageNumber = cachedFavoritesArray.size();
            }
        }

        return maxPageNumber;
    }

    /**
     * Linear scan of the source list, so it needs setupIfNecessary to have loaded that list first.
     */
    public boolean isAlreadyFavoritedWithSqliteID(int inSqliteID) {
        boolean result = false;
        for (Integer favoritedSqliteIDAsInteger : favoritedFactMutableArray
                ) {
            if (inSqliteID == favoritedSqliteIDAsInteger) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean isPresentedFactIsFavorited() {
        int presentedSqliteIDToUser = getCurrentFactSqliteID();
        return isAlreadyFavoritedWithSqliteID(presentedSqliteIDToUser);
    }


    public void removeSqliteIDFromFavoritesArray(int inOldSqliteID,Context context) {
        if (favoritedFactMutableArray == null) {
            setupIfNecessary(context);
        }

        for (int i = 0; i < favoritedFactMutableArray.size(); i++) {
            // The Integer is unboxed, so this compares values, not references.
            if (favoritedFactMutableArray.get(i) == inOldSqliteID) {
                favoritedFactMutableArray.removeElementAt(i);
                // Every removal is saved at once; since add never inserts duplicates, normally one
                // element matches.
                persistFavoritesArrayOnSharedPreferences(favoritedFactMutableArray, preferences);
            }
        }
    }

    public void setCurrentSqliteID(int inCurrentSqliteIDAsInteger) {

        Log.d(TAG, " setCurrentSqliteID:"+inCurrentSqliteIDAsInteger);

        if (isFavoritesModeEnabled) {

            // Callers pass a one-based page number, which becomes a zero-based snapshot index and
            // is not persisted. With 3 favorites, page 4 becomes index 3 and wraps to 0.
            setCachedFavoritesPageIndex(inCurrentSqliteIDAsInteger - 1);



        } else {
            setAndPersistCurrentSqliteIDWithInteger(inCurrentSqliteIDAsInteger);

        }
    }


    /**
     * Each part is loaded only while it is still missing, so repeated calls are cheap.
     */
    public void setupIfNecessary(Context context) {

        if (preferences == null) {
            preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME_KEY, Context.MODE_PRIVATE);
        }

        if (favoritedFactMutableArray == null) {
            favoritedFactMutableArray = getSavedFavoritesFactArrayFromSharedPreferences(preferences);
        }

        if (metricWidth <=0 || metricHeight <=0) {
            // Get screen width and height of physical pixels.

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // A 1920 by 1080 landscape screen gives metricWidth 1080 and metricHeight 1920.
            if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
                metricWidth = displayMetrics.widthPixels;
                metricHeight = displayMetrics.heightPixels;
            } else {
                metricWidth = displayMetrics.heightPixels;
                metricHeight = displayMetrics.widthPixels;
            }
        }
    }


    /**
     * Without a loaded list, or for an index at or past its end, this returns 1.
     */
    public int sqliteIDAtSourceFavoritesArrayIndex(int inSourceArrayIndex) {
        int result = STARTING_FACT_ID;
        if (favoritedFactMutableArray != null ) {
            if (inSourceArrayIndex < favoritedFactMutableArray.size()) {
                result = favoritedFactMutableArray.get(inSourceArrayIndex);
            }
        }
        return result;
    }

    /**
     * Same fallback as the source lookup: 1 when there is no snapshot or the index is at or past
     * its end.
     */
    public int sqliteIDFromCachedFavoritesArrayAtIndex(int inCachedFavoritesArrayIndex) {
        int result = STARTING_FACT_ID;
        if (cachedFavoritesArray != null) {
            if (inCachedFavoritesArrayIndex < cachedFavoritesArray.size()) {
               result= cachedFavoritesArray.get(inCachedFavoritesArrayIndex);
            }
        }
        return result;
    }



}
