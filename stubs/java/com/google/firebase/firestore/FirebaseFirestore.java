// Stand-in for Cloud Firestore, which no registry serves here: the documents come from the local file
// firestore.properties on the class path, one "collection/document.field=value" a line.
package com.google.firebase.firestore;

import java.io.InputStream;
import java.util.Properties;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final Properties documents = new Properties();

    private FirebaseFirestore() {
        try (InputStream in = FirebaseFirestore.class.getClassLoader().getResourceAsStream("firestore.properties")) {
            if (in != null) documents.load(in);
        } catch (Exception ignored) {
            // no documents: every read finds nothing
        }
    }

    public static synchronized FirebaseFirestore getInstance() {
        // No initialized FirebaseApp is needed here, while Firestore's getInstance throws
        // IllegalStateException without one.
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    Properties documents() {
        return documents;
    }
}
