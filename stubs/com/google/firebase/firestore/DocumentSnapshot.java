/*
 * Stand-in for Cloud Firestore's DocumentSnapshot: the fields read for one document.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> fields;

    DocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    public Object get(String field) {
        return fields.get(field);
    }
}
