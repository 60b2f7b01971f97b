// Stand-in for Cloud Firestore (see FirebaseFirestore): reads one local document.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        Map<String, Object> fields = new HashMap<>();
        String prefix = path + ".";
        for (String key : firestore.documents().stringPropertyNames()) {
            if (key.startsWith(prefix)) fields.put(key.substring(prefix.length()), firestore.documents().getProperty(key));
        }
        // The task completes at once, unlike Firestore's. A missing document gives an empty
        // snapshot rather than one whose exists() is false.
        return Tasks.forResult(new DocumentSnapshot(fields));
    }
}
