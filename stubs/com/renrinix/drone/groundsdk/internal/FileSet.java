/* Stand-in for the drone SDK: a set of local files (flight data, flight logs) a test can fill. */
package com.renrinix.drone.groundsdk.internal;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FileSet extends Component {
    private final Set<File> files = new LinkedHashSet<>();

    public Set<File> files() { return Collections.unmodifiableSet(new LinkedHashSet<>(files)); }

    /** Forgets the file and deletes it from disk. */
    public boolean delete(File file) {
        boolean had = files.remove(file);
        if (file.exists()) file.delete();
        if (had) notifyChanged();
        return had;
    }

    /* stand-in call for tests */
    public void addFile(File file) {
        files.add(file);
        notifyChanged();
    }
}
