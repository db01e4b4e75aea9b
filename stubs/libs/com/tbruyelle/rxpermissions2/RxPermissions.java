// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions, not served on Maven
// Central). Permissions already held are reported at once; the others are asked of the Activity
// through a headless fragment, and each answer is emitted when the result comes back.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits true once when every permission is granted, false otherwise. */
    public Observable<Boolean> request(final String... permissions) {
        // An empty argument list emits true in this stub, while RxPermissions throws
        // IllegalArgumentException for it.
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    /** Emits one Permission per name asked for. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<Permission> held = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                if (activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED) {
                    held.add(new Permission(name, true, false));
                } else {
                    missing.add(name);
                }
            }
            if (missing.isEmpty()) {
                return Observable.fromIterable(held);
            }
            // Permissions already held come out before the ones asked for, so the order can differ
            // from the arguments, while RxPermissions keeps the argument order.
            return Observable.fromIterable(held)
                    .concatWith(requestFragment().request(missing.toArray(new String[0])));
        });
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    /** Headless fragment that receives the permission results. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private final Map<String, PublishSubject<Permission>> pending = new HashMap<>();

        Observable<Permission> request(String[] names) {
            List<Observable<Permission>> answers = new ArrayList<>();
            for (String name : names) {
                PublishSubject<Permission> subject = pending.get(name);
                if (subject == null) {
                    subject = PublishSubject.create();
                    pending.put(name, subject);
                }
                answers.add(subject);
            }
            // Names that already have a pending subject are asked for again here, while
            // RxPermissions asks only for names without one.
            requestPermissions(names, REQUEST_CODE);
            return Observable.concat(answers);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < names.length; i++) {
                PublishSubject<Permission> subject = pending.remove(names[i]);
                if (subject == null) {
                    continue;
                }
                boolean granted = i < results.length && results[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(names[i], granted, shouldShowRequestPermissionRationale(names[i])));
                subject.onComplete();
            }
        }
    }
}
