/*
 * Stand-in for a Firebase Storage reference: a path among the files that FirebaseStorage serves.
 * Only the members that the app calls.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** The file or folder at a relative path, whose parts are parted by "/". */
    public StorageReference child(String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public Task<Uri> getDownloadUrl() {
        String url = storage.downloadUrl(path);
        if (url == null) {
            // Fails with FileNotFoundException, unlike Firebase, which gives StorageException.
            return Tasks.forException(new FileNotFoundException("Object does not exist at location " + path));
        }
        return Tasks.forResult(Uri.parse(url));
    }
}
