/*
 * Once an hour, deletes the files in the external peppergis directory that no binary stop action
 * entry points to. execute runs the cleanup when it is due and returns the milliseconds until it
 * is next due, which the calling service uses to choose its sleep time.
 */
package de.alrevio.peppergis.android.mobileclient.job.cleanup;

import android.content.Context;
import android.os.Environment;

import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionEntryDo;
import de.alrevio.peppergis.android.mobileclient.job.common.PeppergisSubService;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ralsarix.util.StringUtil;

public class FileCleanupSubService implements PeppergisSubService {

    /**
     * Starts at the smallest long so the first execute call always cleans up.
     */
    private long nextExecutionTime = Long.MIN_VALUE;

    @Override
    public void start(final Context context) {
        // nothing
    }

    @Override
    public long execute(final Context context) {
        long now = System.currentTimeMillis();

        if (now >= nextExecutionTime) {
            cleanup(context);

            nextExecutionTime = now + 60 * 60 * 1000;
            return 60 * 60 * 1000;
        }
        // Example: called 20 minutes after a run, it returns 40 minutes, 2400000 ms.
        return nextExecutionTime - now;
    }

    private void cleanup(final Context context) {
        File cacheDir = new File(Environment.getExternalStorageDirectory(), "peppergis");
        final SQLiteDao dao = SQLiteDaoImpl.newInstance(context, true);
        List<StopActionEntryDo> entries = dao.getAllBinaryStopActionEntries();
        // The DAO is released before any file is touched, since only the paths are needed.
        dao.release();
        Set<File> keepers = new HashSet<>();

        for (StopActionEntryDo entry : entries) {
            String path = entry.getValue();

            if (!StringUtil.isBlank(path)) {
                // File equality compares paths, so a file is kept only if a stored path matches
                // the directory path plus file name exactly.
                keepers.add(new File(path));
            }
        }

        // Null when the directory does not exist or cannot be read, in which case nothing is
        // deleted.
        File[] files = cacheDir.listFiles();

        if (files != null) {
            for (File attachment : files) {
                if (!keepers.contains(attachment)) {
                    attachment.delete();
                }
            }
        }
    }

}
