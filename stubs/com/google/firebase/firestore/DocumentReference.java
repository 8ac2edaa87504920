/*
 * Stand-in for Cloud Firestore's DocumentReference: get() reads the document's fields from a
 * properties file of "<collection>/<document>.<field>" keys (system property firestore.settings,
 * else the class-path resource firestore.properties), completing on the main thread.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, new Callable<DocumentSnapshot>() {
            @Override
            public DocumentSnapshot call() throws Exception {
                Properties settings = new Properties();
                String file = System.getProperty("firestore.settings");
                InputStream in = file != null ? new FileInputStream(file)
                        : DocumentReference.class.getClassLoader().getResourceAsStream("firestore.properties");
                if (in == null) {
                    throw new FileNotFoundException("firestore.properties");
                }
                try {
                    settings.load(in);
                } finally {
                    in.close();
                }
                Map<String, Object> fields = new HashMap<>();
                String prefix = path + ".";
                for (String key : settings.stringPropertyNames()) {
                    if (key.startsWith(prefix)) {
                        fields.put(key.substring(prefix.length()), settings.getProperty(key));
                    }
                }
                return new DocumentSnapshot(fields);
            }
        });
    }
}
