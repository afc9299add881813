/*
 * Orders files by last-modified time, newest first, so that the user cache can be trimmed.
 */
package cn.lorrilin.cache;

import java.io.File;
import java.util.Comparator;

class FileAgeComparator implements Comparator {
    /**
     * Returns 1 when a is older than b, so times 100 and 200 put b first. Equal times give 0.
     */
    int compareModified(File a, File b) {
        int rval = 0;
        if (a.lastModified() < b.lastModified()) rval = 1;
        else if (a.lastModified() <= b.lastModified()) {
            if (a.lastModified() == b.lastModified()) rval = 0;
            else rval = -1;
        }
        else rval = -1;
        return rval;
    }

    @Override
    public int compare(Object o, Object o1) {
        File a = (File) o;
        File b = (File) o1;
        return compareModified(a, b);
    }
}
