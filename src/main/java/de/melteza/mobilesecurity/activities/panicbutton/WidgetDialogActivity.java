/*
 * Shows a dialog that counts down DURATION seconds after a panic widget press, while broadcasting
 * that widget's click to PanicButtonProviderSmall. onCreate reads the widget id, sends the
 * broadcast at once, starts GuiRefresherTask and builds the view. The task raises countdown once a
 * second and posts to refreshGui, which shows the seconds left on the UI thread and finishes the
 * activity at zero. The cancel button sets the static IS_STOPPED flag, which also ends the task's
 * loop.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.melteza.logging.Log;
import de.melteza.logging.logenums.FlowName;
import de.melteza.mobilesecurity.R;

public class WidgetDialogActivity extends FragmentActivity {
    private TextView textViewMessage;
    private Button close_button;
    private int countdown = 0;
    public static final long A_SECOND_IN_MS = 1000L;

    /**
     * Static, so these values are shared across instances and outlive the activity;
     * WIDGET_THREAD_IS_RUNNING is only read in this class.
     */
    public static boolean IS_STOPPED = false;
    public static int DURATION = 5;
    public static int WIDGET_ID = 0;
    public static boolean WIDGET_THREAD_IS_RUNNING = false;

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread even
     * though the task posts from the background. With DURATION 5 and countdown 2 it shows 3; at
     * countdown 5 it shows 0 and finishes.
     */
    Handler refreshGui = new Handler() {
        @Override
        public void handleMessage(Message inputMessage) {
            // Shows the remaining seconds and closes the dialog when the countdown ends.

            if (textViewMessage != null) {
                textViewMessage.setText("" + (DURATION - countdown));
                if ((DURATION - countdown) == 0) {
                    finish();
                }
            }

        }
    };
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.panic_button_dialog_title));
        this.setContentView(R.layout.widget_dialog);

        // If the flag is set, the activity closes at once without sending anything.
        if(WIDGET_THREAD_IS_RUNNING) {
            finish();
        }
        else {

            // The launching intent must carry extras with widgetId; without extras getExtras()
            // returns null and this line throws.
            WIDGET_ID = getIntent().getExtras().getInt("widgetId");

            IS_STOPPED = false;
            countdown = 0;

            Intent intent = new Intent(getApplicationContext(), PanicButtonProviderSmall.class);
            // The action embeds the widget id, so widget id 7 gives an action ending in CLICKED_7.
            intent.setAction("de.melteza.mobilesecurity.activities.panicbutton_red.CLICKED_" + String.valueOf(WIDGET_ID));

            final PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);

            new GuiRefresherTask().execute();


            try {
                contentIntent.send(getApplicationContext(), 0, intent);
            } catch (PendingIntent.CanceledException e) {
                Log.error("Sending contentIntent failed: ",
                        FlowName.CORE, e, getClass().getName());
            }

            this.createGui();
        }
    }

    private void createGui() {
        close_button = (Button) findViewById(R.id.button1);
        close_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelButton();
            }
        });

        textViewMessage = (TextView) findViewById(R.id.textView3);

        textViewMessage.setText(""+DURATION);

    }

    private void cancelButton() {
        IS_STOPPED = true;
        finish();
    }


    /**
     * Any pause, such as switching apps, finishes the dialog.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    /**
     * The back key is ignored, leaving the cancel button, a pause or the end of the countdown as
     * the ways to close.
     */
    @Override
    public void onBackPressed() {
    }

    private class GuiRefresherTask extends  AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {



            for(int i = 0; i< DURATION; i++) {

                // Checked once per second, so cancelling ends the loop after at most one more
                // sleep.
                if(IS_STOPPED) break;

                refreshGui.sendEmptyMessage(0);

                try {
                    Thread.sleep(A_SECOND_IN_MS);
                } catch (InterruptedException e) {
                    // Clears the interrupt flag, and the loop goes on counting.
                    Thread.interrupted();
                }

                countdown++;


                // Two messages go out per second, one before the sleep and one after the
                // increment; five iterations take countdown from 0 to 5, and the last message
                // closes the dialog.
                refreshGui.sendEmptyMessage(0);

            }

            return "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

}
