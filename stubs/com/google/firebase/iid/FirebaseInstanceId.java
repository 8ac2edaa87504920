/*
 * Stand-in for Firebase Instance ID (no Firebase project here): the token is a random UUID made
 * once per process.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;
import java.util.concurrent.Callable;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String TOKEN = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        // Completes on the main thread with no network request; the real method may fetch a token
        // from Firebase servers.
        return Tasks.call(TaskExecutors.MAIN_THREAD, new Callable<InstanceIdResult>() {
            @Override
            public InstanceIdResult call() {
                return new InstanceIdResult() {
                    @Override
                    public String getToken() {
                        return TOKEN;
                    }
                };
            }
        });
    }
}
