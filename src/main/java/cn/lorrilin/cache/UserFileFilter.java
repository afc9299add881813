/*
 * Accepts only names that start with "user-", the prefix saveUser gives to user files.
 */
package cn.lorrilin.cache;

import java.io.File;
import java.io.FilenameFilter;

class UserFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("user-");
    }
}
