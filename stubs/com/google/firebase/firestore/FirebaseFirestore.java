/*
 * Stand-in for Cloud Firestore's FirebaseFirestore: documents are read from a local settings file
 * (see DocumentReference), since no Firestore project or server can be had here.
 */
package com.google.firebase.firestore;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
