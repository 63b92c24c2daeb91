/*
 * Shows the academic calendar for a study mode as an expandable list in which each event is a
 * header with a coloured dot and a single child row holding its start and end text. Choosing an
 * entry in the toolbar spinner sends a CalendarTask request for that mode. The "specific date"
 * menu item opens a dialog for a date range that sends a SpecificCalendarTask request for the same
 * mode instead. Both tasks report success through onLoadCalendarComplete, which replaces the
 * shared calendar list and rebuilds the adapter from it. onPause cancels whichever task is still
 * running.
 */
package com.belnono.utpl.controllers;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belnono.libcore.util.DateUtils;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.adapters.ToolbarSpinnerAdapter;
import com.belnono.utpl.models.Event;
import com.belnono.utpl.models.InquireObject;
import com.belnono.utpl.tasks.CalendarTask;
import com.belnono.utpl.tasks.SpecificCalendarTask;
import com.belnono.utpl.tasks.generic.OnFailureTaskListener;
import com.belnono.utpl.tasks.generic.OnSuccessTaskListener;
import com.belnono.utpl.tasks.generic.RequestPackage;
import com.belnono.utpl.tasks.generic.ResponsePackage;
import com.belnono.utpl.tasks.generic.TaskManager;
import com.belnono.utpl.tasks.generic.ViewStateHandler;
import com.belnono.utpl.util.AlertUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CalendarActivity extends BaseActivity {

    private Toolbar mActionBarToolbar;
    private ExpandableListView listViewCalendar;
    private ProgressDialog progressDialog;
    private SimpleExpandableListAdapter eventAdapter;
    SwipeRefreshCareerFragment fragment;
    private CalendarTask task;
    private SpecificCalendarTask sTask;
    /**
     * Backing list for the adapter; group position N in the list view is always element N here,
     * because both row builders walk it in order.
     */
    private List<Event> calendar = new ArrayList<>();
    /**
     * Mode sent as "modality": 1 or 2, from spinner position plus one; the default 1 matches the
     * first spinner entry.
     */
    private int currentCalendar = 1;

    private Calendar mDateInit = null;
    private Calendar mDateEnd = null;
    private Dialog dialog = null;

    /**
     * One pattern is used for the dialog's text fields, for parsing them back, and for the strings
     * placed in the range request, so the three stay in step.
     */
    private static final String DATE_FORMAT_RANGE = "yyyy/MM/dd";

    /**
     * Order matters: the index of each label plus one is the modality number sent to the tasks.
     */
    private List<String> modes = Arrays.asList("Distancia", "Presencial");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        Spinner spinnerCalendar = (Spinner) findViewById(R.id.calendar_type);
        spinnerCalendar.setVisibility(View.VISIBLE);
        ToolbarSpinnerAdapter toolbarSpinnerAdapter = new ToolbarSpinnerAdapter(this, R.layout.calendar_spn_item, modes, "Calendario Académico");
        toolbarSpinnerAdapter.setDropDownViewResource(R.layout.calendar_spn_dropdown);
        spinnerCalendar.setAdapter(toolbarSpinnerAdapter);

        listViewCalendar = (ExpandableListView) findViewById(R.id.listViewCalendar);

        // Android normally reports the spinner's initial selection once after layout, so the first
        // calendar load starts from here without an explicit call in onCreate.
        spinnerCalendar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 ("Distancia") becomes modality 1 and position 1 ("Presencial")
                // becomes 2; the field is kept so a later date-range search uses the same mode.
                int modo = position + 1;
                currentCalendar = modo;
                callCalendarService(modo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setupToolbar();
    }

    /**
     * Consulta el calendario de la modalidad indicada
     *
     * @param i tipo
     */
    private void callCalendarService(int i) {
        // The request carries only the modality and a title; the range search adds "inquireDates"
        // to these.
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setParam("modality", i);
        requestPackage.setTitle(getString(R.string.title_activity_calendar));

        cancelPendingTasks();
        TaskManager taskManager = new TaskManager();
        // The task is kept in a field so onPause can cancel it; each selection replaces the
        // reference with a new task.
        task = new CalendarTask(this, null);
        task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object object) {
                List<Event> response = (List<Event>) object;
                // The result is cast without a check, so the task must deliver a List of Event
                // objects.
                onLoadCalendarComplete(response);
            }
        });

        task.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage responsePackage) {
                responsePackage.getResponseType();
                ViewStateHandler.onError(CalendarActivity.this, responsePackage);
            }
        });
        // Listeners are attached before execute so a result that arrives early still reaches them.
        taskManager.manageTask(task);
        task.execute(requestPackage);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onPause() {
        super.onPause();
        // Only tasks that have not finished are cancelled; cancel(true) also interrupts a task
        // that is already running in the background.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        if (sTask != null && sTask.getStatus() != AsyncTask.Status.FINISHED) {
            sTask.cancel(true);
        }
    }

    /**
     * Se configura la barra de acciones.
     */
    private void setupToolbar() {
        final Toolbar toolbar = getActionBarToolbar();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation icon behaves like the back key rather than opening a parent screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_calendar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_specific_date_search) {
            // Both fields point to one Calendar for the current moment, so both dialog fields
            // start on today; the dialog only reads these values.
            mDateEnd = mDateInit = Calendar.getInstance();
            buildDateTimeDialog(mDateInit, mDateEnd);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the toolbar lazily and caches it, and only installs it as the action bar when the
     * layout actually contains it.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }

    /**
     * Called with both the full-mode result and the range result; a new request cancels the earlier
     * one, so the latest request decides what is shown.
     */
    public void onLoadCalendarComplete(final List<Event> response) {
        calendar = response;
        // Groups bind key "Group Item" to txtTitle; each child binds "Sub Item 1" and "Sub Item 2"
        // to the start and end text views, in that order.
        eventAdapter = new SimpleExpandableListAdapter(
                this,
                createDateList(),
                R.layout.calendar_list_layout_header,
                new String[]{"Group Item"},
                new int[]{R.id.txtTitle},
                createDailyEventList(),
                R.layout.calendar_list_layout_item,
                new String[]{"Sub Item 1", "Sub Item 2"},
                new int[]{R.id.txtHoraInicio, R.id.txtHoraFin}){
            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                View v = super.getGroupView(groupPosition, isExpanded, convertView, parent);
                View linearLayout = v.findViewById(R.id.calendarHeader);
                View headerCircle = linearLayout.findViewById(R.id.circleCalendar);
                // Uses the same group position to index the calendar list, and the colour string
                // must be in a form Color.parseColor accepts, such as "#RRGGBB".
                headerCircle.setBackgroundColor(Color.parseColor(calendar.get(groupPosition).getColor()));
                return v;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
                return v;
            }
        };

        listViewCalendar.setAdapter(eventAdapter);
        // With at least one event the first one is opened so its dates show at once; an empty
        // result leaves a blank list.
        if(!eventAdapter.isEmpty())
            listViewCalendar.expandGroup(0);
    }


    /**
     * Builds one group map per event, keyed by the string the adapter's group "from" array
     * expects.
     */
    private List createDateList() {
        List dateList = new ArrayList();

        for (int i = 0; i < calendar.size(); ++i) {
            HashMap dia = new HashMap();
            dia.put("Group Item", calendar.get(i).getEvent());
            dateList.add(dia);
        }
        return dateList;
    }

    private List createDailyEventList() {
        List dailyEventList = new ArrayList();
        for (Event ev : calendar) {
            // Each event gets a child list with exactly one map, so every group expands to a
            // single row.
            List evento = new ArrayList();
            HashMap sub = new HashMap();
            // Both lines join a label with whatever the event's getStart and getEnd return.
            sub.put("Sub Item 1", "Inicio: " + ev.getStart());
            sub.put("Sub Item 2", "Fin: " + ev.getEnd());
            evento.add(sub);
            dailyEventList.add(evento);
        }
        return dailyEventList;
    }

    private void buildDateTimeDialog(final Calendar dateInit, final Calendar dateEnd) {
        // Uses the default locale; the Accept button relies on it to compare the two typed dates.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT_RANGE);

        // Falls back to the current moment for a null argument, so the dialog always opens with
        // both fields filled.
        final Calendar initDateCal = dateInit == null ? Calendar.getInstance() : dateInit;
        final Calendar endDateCal = dateEnd == null ? Calendar.getInstance() : dateEnd;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.history_range_title);
        dialogBuilder.setInverseBackgroundForced(true);

        final View dateRangeView = getLayoutInflater().inflate(R.layout.view_history_date_range, null);

        final View startDateLayout = dateRangeView.findViewById(R.id.container_start_date);
        final View endDateLayout = dateRangeView.findViewById(R.id.container_end_date);

        final TextView txtStartDate = (TextView) startDateLayout.findViewById(R.id.txt_start_date);
        final TextView txtEndDate = (TextView) endDateLayout.findViewById(R.id.txt_end_date);

        // The text fields are the only store of the chosen dates; the pickers and the Accept
        // button read them back from here.
        txtStartDate.setText(DateUtils.formatDate(initDateCal.getTime(), DATE_FORMAT_RANGE));
        txtEndDate.setText(DateUtils.formatDate(endDateCal.getTime(), DATE_FORMAT_RANGE));

        startDateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                // The picker is seeded with the date currently shown in the field, so reopening it
                // starts where the user left off.
                cal.setTime(DateUtils.parseToDate(txtStartDate.getText().toString(), DATE_FORMAT_RANGE));

                DatePickerDialog datePickerDialog = new DatePickerDialog(CalendarActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            Calendar cal = Calendar.getInstance();
                            // DatePicker and Calendar both count months from 0, so monthOfYear 2
                            // formats as "03"; the time of day is the current one and does not
                            // appear in the output.
                            cal.set(year, monthOfYear, dayOfMonth);
                            txtStartDate.setText(DateUtils.formatDate(cal.getTime(), DATE_FORMAT_RANGE));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                try {
                    // Limits picking to about one year on either side of today; a failure here
                    // also skips show, so the picker may not appear.
                    datePickerDialog.getDatePicker().setMinDate(getMinDate());
                    datePickerDialog.getDatePicker().setMaxDate(getMaxDate());
                    datePickerDialog.show();
                    AlertUtil.changeDividerColor(datePickerDialog);
                } catch (Exception ex) {
                }
            }
        });

        // Works like the start field but writes only the end field; no picker keeps end on or
        // after start, so the Accept button checks that.
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(DateUtils.parseToDate(txtEndDate.getText().toString(), DATE_FORMAT_RANGE));
                DatePickerDialog datePickerDialog = new DatePickerDialog(CalendarActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            Calendar cal = Calendar.getInstance();
                            cal.set(year, monthOfYear, dayOfMonth);
                            txtEndDate.setText(DateUtils.formatDate(cal.getTime(), DATE_FORMAT_RANGE));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

                try {
                    datePickerDialog.getDatePicker().setMinDate(getMinDate());
                    datePickerDialog.getDatePicker().setMaxDate(getMaxDate());
                    datePickerDialog.show();
                    AlertUtil.changeDividerColor(datePickerDialog);
                } catch (Exception ex) {
                }
            }
        });

        Button bntCancel = (Button) dateRangeView.findViewById(R.id.btn_range_cancel);
        bntCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        Button bntAccept = (Button) dateRangeView.findViewById(R.id.btn_range_accept);
        bntAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startDate = txtStartDate.getText().toString();
                String endDate = txtEndDate.getText().toString();

                try {
                    // Start after end shows a message and keeps the dialog open; equal dates pass,
                    // giving a one-day search.
                    if (simpleDateFormat.parse(startDate).compareTo(simpleDateFormat.parse(endDate)) > 0) {
                        Toast.makeText(CalendarActivity.this, R.string.history_range_msg_bad_date, Toast.LENGTH_LONG).show();
                    } else {
                        dismissDialog();
                        // The pattern contains no spaces, so these replacements leave "yyyy/MM/dd"
                        // text unchanged.
                        String preFInit = startDate.replace(" ", "/");
                        String preFEnd = endDate.replace(" ", "/");
                        InquireObject inquireObject = new InquireObject(preFInit, preFEnd);
                        // Uses the mode last chosen in the spinner, so the range search stays
                        // within the calendar being viewed.
                        inquireSpecificEvents(inquireObject, currentCalendar);
                    }
                } catch (ParseException e) {
                    // Text that does not parse leaves the dialog open with no message to the user.
                    e.printStackTrace();
                }

            }
        });
        dialogBuilder.setView(dateRangeView);
        // Kept in a field so the Cancel and Accept handlers can close it through dismissDialog.
        dialog = dialogBuilder.create();
        dialog.show();
        AlertUtil.changeDividerColor(dialog);
    }

    private static long getMinDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -1);
        // One year back from now, less 1000 ms; each call is measured from the moment it runs.
        return cal.getTimeInMillis() - 1000;
    }

    private static long getMaxDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 1);
        // One year ahead of the moment of the call.
        return cal.getTimeInMillis();
    }

    private void cancelPendingTasks() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        if (sTask != null && sTask.getStatus() != AsyncTask.Status.FINISHED) {
            sTask.cancel(true);
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference makes a second call do nothing.
            dialog = null;
        }
    }

    /**
     * The parameter hides the field of the same name, so the value passed in is the one sent.
     */
    private void inquireSpecificEvents(InquireObject inquireObject, int currentCalendar) {

        RequestPackage requestPackage = new RequestPackage();
        // Sends the range object together with the mode, under the same "modality" key as the full
        // calendar request.
        requestPackage.setParam("inquireDates", inquireObject);
        requestPackage.setParam("modality", currentCalendar);
        requestPackage.setTitle(getString(R.string.title_activity_calendar));

        cancelPendingTasks();
        TaskManager taskManager = new TaskManager();
        // Stored separately from the spinner task so onPause can cancel each one on its own.
        sTask = new SpecificCalendarTask(CalendarActivity.this, null);
        sTask.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage responsePackage) {
                responsePackage.getResponseType();
                ViewStateHandler.onError(CalendarActivity.this, responsePackage);
            }
        });
        sTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object object) {
                final List<Event> response = (List<Event>) object;
                // Reuses the full-calendar path, so the range result replaces the list that was
                // shown before.
                onLoadCalendarComplete(response);
            }
        });
        taskManager.manageTask(sTask);
        // As with the spinner request, the listeners are set and the task handed to TaskManager
        // before it starts.
        sTask.execute(requestPackage);
    }
}
