/*
 * Shows a short toast for the outcome of adding a preloading task, using the code that
 * AddTaskRunnable sets before posting.
 */
package com.solletia.player.core.website;

import android.widget.Toast;

import com.solletia.player.R;

class ResultToastRunnable implements Runnable {
    int resultCode;

    final BrowserSession session;

    public ResultToastRunnable(BrowserSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        // Code 0 shows success and notifies the session. Code 1 shows that the task exists. Code 2
        // and any other value show nothing.
        switch (resultCode) {
        case 0:
            Toast.makeText(session.context, R.string.add_pre_task_success,
                    Toast.LENGTH_SHORT).show();

            session.onTaskAdded();
            break;
        case 1:
            Toast.makeText(session.context, R.string.pre_task_exist,
                    Toast.LENGTH_SHORT).show();
            break;
        }

    }
}
