/*
 * Shows the details of one subject chosen from a list. onCreate sets the label on each tag/value
 * row, reads three int ids from the launching intent, and starts a SubjectsTask. The task's
 * success listener passes the result to loadData, which fills the rows. A failure, or a null
 * result, goes to ViewStateHandler.onError instead. onPause cancels an unfinished request and
 * onResume sends it again with the stored ids, and the toolbar is looked up once and cached.
 */
package com.belnono.utpl.controllers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.R;
import com.belnono.utpl.models.SubjectDetail;
import com.belnono.utpl.serviceagent.ResponseType;
import com.belnono.utpl.tasks.SubjectsTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;

public class SubjectsDetailActivity extends BaseActivity {

    private Toolbar mActionBarToolbar;
    /**
     * Kept as fields, rather than only passed to getSubjectsDetail, so that onResume can send the
     * same request again.
     */
    private int pacId, ecvId, coeId;
    private TextView txtName, txtParallel, txtCredits, txtSchedule, txtTeacher,
                     txtClassroom, txtScheduleType;
    private View parallel,credits, schedule, teacher, classroom, scheduleType;
    private SubjectsTask subjtask;
    /**
     * Set only by onPause, when it cancels a request that had not finished, and cleared by
     * onResume before that request is sent again.
     */
    private boolean reloadOnResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects_detail);
        setupToolbar();

        // Each row is a layout with an itemTag label and a textInfo value; the label is set here
        // once and the value view is kept for loadData.
        parallel = findViewById(R.id.parallel);
        ((TextView) parallel.findViewById(R.id.itemTag)).setText("Paralelo: ");
        txtParallel = (TextView) parallel.findViewById(R.id.textInfo);

        credits = findViewById(R.id.credits);
        ((TextView) credits.findViewById(R.id.itemTag)).setText("Créditos: ");
        txtCredits = (TextView) credits.findViewById(R.id.textInfo);

        schedule = findViewById(R.id.schedule);
        ((TextView) schedule.findViewById(R.id.itemTag)).setText("Horario: ");
        txtSchedule = (TextView) schedule.findViewById(R.id.textInfo);

        teacher = findViewById(R.id.teacher);
        ((TextView) teacher.findViewById(R.id.itemTag)).setText("Docente: ");
        txtTeacher = (TextView) teacher.findViewById(R.id.textInfo);

        classroom = findViewById(R.id.classroom);
        ((TextView) classroom.findViewById(R.id.itemTag)).setText("Aula: ");
        txtClassroom = (TextView) classroom.findViewById(R.id.textInfo);

        scheduleType = findViewById(R.id.schedule_type);
        ((TextView) scheduleType.findViewById(R.id.itemTag)).setText("Tipo de Horario: ");
        txtScheduleType = (TextView) scheduleType.findViewById(R.id.textInfo);

        txtName = (TextView) findViewById(R.id.subjectName);

        // The extras must carry all three ids, and SubjectsListFragment.onListItemClick puts all
        // three.
        Bundle extras = getIntent().getExtras();
        pacId = extras.getInt("pacId");
        ecvId = extras.getInt("ecvId");
        coeId = extras.getInt("coeId");
        getSubjectsDetail(pacId, ecvId, coeId);

    }

    /**
     * Sends the ids as strings under the same keys the intent extras use; the listeners registered
     * here decide whether loadData or the error view runs.
     */
    private void getSubjectsDetail(int pac, int ecv, int coe) {
        RequestPackage rp = new RequestPackage();
        rp.setParam("pacId",Integer.toString(pac));
        rp.setParam("ecvId",Integer.toString(ecv));
        rp.setParam("coeId",Integer.toString(coe));
        rp.setTitle("Asignaturas");

        TaskManager manager = new TaskManager();

        // Replaces the field on every call, so onPause only ever checks and cancels the latest
        // request.
        subjtask = new SubjectsTask(this, null);

        subjtask.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage rp) {
                ViewStateHandler.onError(SubjectsDetailActivity.this, rp);
            }
        });

        subjtask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object object) {
                // A successful task whose result is null is treated as an error, not drawn as an
                // empty screen.
                SubjectDetail subject = (SubjectDetail) object;
                if (subject != null) {
                    Log.d("Subject: " + subject.getName());
                    loadData(subject);
                } else {
                    // Builds an ERROR_EXECUTION package with null contents so that a null result
                    // takes the same error path as a failed task.
                    ResponsePackage rp = new ResponsePackage<>(ResponseType.ERROR_EXECUTION,null,null);
                    ViewStateHandler.onError(SubjectsDetailActivity.this,rp);
                }
            }
        });

        manager.manageTask(subjtask);
        subjtask.execute(rp);
    }

    /**
     * Name, credits, schedule and teacher are always written; parallel, classroom and schedule
     * type are hidden with GONE when the model returns null. Credits is an int, so 4 is shown as
     * "4".
     */
    private void loadData(SubjectDetail subject) {
        txtName.setText(subject.getName());
        if(subject.getParallel() != null){
            txtParallel.setText(subject.getParallel());
        }else{
            parallel.setVisibility(View.GONE);
        }
        txtCredits.setText(Integer.toString(subject.getCredits()));
        txtSchedule.setText(subject.getSchedule());
        txtTeacher.setText(subject.getTeacher());
        if(subject.getClassroom() != null){
            txtClassroom.setText(subject.getClassroom());
        }else{
            classroom.setVisibility(View.GONE);
        }
        if(subject.getScheduleType() != null){
            txtScheduleType.setText(subject.getScheduleType());
        }else{
            scheduleType.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the toolbar's up arrow behave like the back button.
     */
    private void setupToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.title_activity_subjects_detail);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only an unfinished task is cancelled and marked for reload; a finished one already
        // delivered its result.
        if (subjtask != null && subjtask.getStatus() != AsyncTask.Status.FINISHED) {
            subjtask.cancel(true);
            reloadOnResume = true;
        }
    }

    /**
     * Sends the request again if it was cancelled in onPause before it finished.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (reloadOnResume) {
            reloadOnResume = false;
            getSubjectsDetail(pacId, ecvId, coeId);
        }
    }

    /**
     * Looks the toolbar up lazily and caches it; if the view is not found, null is returned and
     * the next call searches again.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) this.findViewById(R.id.toolbar_actionbar);

            if (mActionBarToolbar != null) {
                this.setSupportActionBar(mActionBarToolbar);

            }
        }
        return mActionBarToolbar;

    }
}
