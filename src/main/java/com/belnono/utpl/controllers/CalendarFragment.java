/*
 * Shows academic events as an expandable list in which each event is a group row with a coloured
 * circle and one child row holding its start and end. A spinner in the host activity's toolbar
 * picks one of three modalities. Picking one either fetches that modality through CalendarTask or
 * reuses the events already held in mEvents. A menu action opens a date-range dialog, and an
 * accepted range runs SpecificCalendarTask for the current modality. Both tasks end in
 * onLoadCalendarComplete, which rebuilds the adapter; each request first cancels any unfinished
 * task, and the chosen modality and loaded events are saved across recreation.
 */
package com.belnono.utpl.controllers;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarFragment extends Fragment {
    private ExpandableListView listViewCalendar;
    private CalendarTask task;
    private SpecificCalendarTask sTask;
    /**
     * Events currently bound to the adapter; group positions index straight into this list, so it
     * must be replaced before a new adapter is built from it.
     */
    private List<Event> calendar = new ArrayList<Event>();
    private SimpleExpandableListAdapter eventAdapter;
    private ProgressDialog progressDialog;
    private Toolbar mActionBarToolbar;
    /**
     * Pattern used both to write the dialog's date fields and to parse them back, so the text in
     * those fields must round-trip through it.
     */
    private static final String DATE_FORMAT_RANGE = "yyyy/MM/dd";
    /**
     * Modality number, one-based: it equals spinner position + 1, so the default 1 matches the
     * first entry of modes.
     */
    private int currentCalendar = 1;

    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called and the date-range search
        // action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // These keys must match the ones read back in onActivityCreated; the cast requires the
        // list held in mEvents to be a Serializable implementation.
        outState.putInt("CURRENTCALENDAR", currentCalendar);
        outState.putSerializable("MEVENTS", (Serializable) mEvents);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_calendar, container, false);
        listViewCalendar = (ExpandableListView) v.findViewById(R.id.listViewCalendar);
        return v;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupToolbar();
        // State is restored before the spinner listener is attached, so the selection the spinner
        // reports can reuse the restored events instead of fetching again.
        if (savedInstanceState != null) {
            this.mEvents = (List<Event>) savedInstanceState.getSerializable("MEVENTS");
            this.currentCalendar = savedInstanceState.getInt("CURRENTCALENDAR");
        }

        // The spinner belongs to the activity layout, not to this fragment's view, so it is looked
        // up through getActivity() and made visible here.
        Spinner calendarType = (Spinner) getActivity().findViewById(R.id.calendar_type);
        calendarType.setVisibility(View.VISIBLE);
        ToolbarSpinnerAdapter spinnerAdapter = new ToolbarSpinnerAdapter(getActivity(),
                R.layout.calendar_spn_item, modes, "Eventos Académicos");
        spinnerAdapter.setDropDownViewResource(R.layout.calendar_spn_dropdown);
        calendarType.setAdapter(spinnerAdapter);
        calendarType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new fetch happens for a missing or empty list or for a different modality;
                // e.g. with currentCalendar 2 and stored events, position 1 gives 2 and reuses
                // them, while position 0 gives 1 and fetches.
                if (mEvents == null || mEvents.isEmpty() || currentCalendar != position + 1) {
                    callCalendarService(position + 1);
                } else if (mEvents != null){
                    onLoadCalendarComplete(mEvents);
                }
                // Updated after the load is started; the range search later reads this value to
                // pick its modality.
                currentCalendar = position + 1; // Actualiza la posición del calendario
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onPause() {
        // cancel(true) also asks the running thread to be interrupted; finished tasks are left
        // alone.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        if (sTask != null && sTask.getStatus() != AsyncTask.Status.FINISHED) {
            sTask.cancel(true);
        }
        super.onPause();
    }

    /**
     * Loads the full event list for one modality (1 to 3, matching the spinner order) and renders
     * it on success.
     */
    private void callCalendarService(int modality) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setParam("modality", modality);
        requestPackage.setTitle(getString(R.string.title_activity_calendar));
        // Any earlier load or range search still running is asked to stop before its reference is
        // replaced by the new task.
        cancelPendingTasks();
        TaskManager taskManager = new TaskManager();
        task = new CalendarTask(getActivity(), null);
        task.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object response) {
                // Stored before rendering so later selections of the same modality and the saved
                // instance state can reuse it without a new request.
                mEvents = (List<Event>) response;
                if (mEvents != null) {
                    onLoadCalendarComplete(mEvents);
                }
            }
        });
        task.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage responsePackage) {
                responsePackage.getResponseType();
                // Error presentation is left to ViewStateHandler, using the failure details in the
                // response package.
                ViewStateHandler.onError(getActivity(), responsePackage);
            }
        });
        // The task is registered with the manager before it starts running with the request
        // package.
        taskManager.manageTask(task);
        task.execute(requestPackage);
    }

    /**
     * Starts empty, so the first spinner selection always triggers a fetch; it only ever holds a
     * full modality result, never a range-search result.
     */
    private List<Event> mEvents = new ArrayList<Event>();

    /**
     * Builds a fresh adapter on every call: group rows come from createDateList and child rows
     * from createDailyEventList, and both read this.calendar, which is why it is assigned first.
     */
    public void onLoadCalendarComplete(List<Event> calendar) {
        this.calendar = calendar;
        this.eventAdapter = new SimpleExpandableListAdapter(
                getActivity(),
                createDateList(),
                R.layout.calendar_list_layout_header,
                new String[]{"Group Item"},
                new int[]{R.id.txtTitle},
                createDailyEventList(),
                R.layout.calendar_list_layout_item,
                new String[]{"Sub Item 1", "Sub Item 2"},
                new int[]{R.id.txtHoraInicio, R.id.txtHoraFin}
        ) {

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                View v = super.getGroupView(groupPosition, isExpanded, convertView, parent);
                View headerView = v.findViewById(R.id.calendarHeader);
                View circle = headerView.findViewById(R.id.circleCalendar);
                // The circle colour is the event's colour string parsed by Color.parseColor, which
                // throws IllegalArgumentException for a string it does not recognise.
                circle.setBackgroundColor(Color.parseColor(CalendarFragment.this.calendar.get(groupPosition).getColor()));
                return v;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                View v = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
                return v;
            }
        };
        listViewCalendar.setAdapter(eventAdapter);
        // The adapter is empty when there are no events; otherwise the first event is shown
        // expanded.
        if (!eventAdapter.isEmpty()) {
            listViewCalendar.expandGroup(0);
        }
    }

    /**
     * List order sets the modality numbers passed to the tasks: Distancia is 1, Presencial 2,
     * Postgrado 3.
     */
    private List<String> modes = Arrays.asList("Distancia", "Presencial", "Postgrado");

    /**
     * Builds one map per event under the key "Group Item", which the adapter maps to the header
     * title; index i lines up with calendar.get(i) used for the colour.
     */
    private List createDateList() {
        List eventList = new ArrayList();
        for (int i = 0; i < calendar.size(); i++) {
            Map eventMap = new HashMap();
            eventMap.put("Group Item", calendar.get(i).getEvent());
            eventList.add(eventMap);
        }
        return eventList;
    }

    /**
     * Each event gets a child list holding exactly one map, so every group has a single child
     * showing "Inicio: " plus the start and "Fin: " plus the end.
     */
    private List createDailyEventList() {
        List dailyEventList = new ArrayList();
        for (Event item : calendar) {
            Map dailyEventMap;
            List timeOfDayList = new ArrayList();
            dailyEventMap = new HashMap();
            dailyEventMap.put("Sub Item 1", "Inicio: " + item.getStart());
            dailyEventMap.put("Sub Item 2", "Fin: " + item.getEnd());
            timeOfDayList.add(dailyEventMap);
            dailyEventList.add(timeOfDayList);
        }
        return dailyEventList;
    }

    /**
     * Initial dates for the range dialog; they are set only when the date search menu item is
     * chosen.
     */
    private Calendar mDateInit = null, mDateEnd = null;
    /**
     * The range dialog currently shown, or null when none is open; dismissDialog resets it.
     */
    private Dialog dialog = null;

    private void buildDateTimeDialog(Calendar start, Calendar end) {
        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_RANGE);
        // A null start or end falls back to the current date.
        start = (start == null) ? Calendar.getInstance() : start;
        end = (end == null) ? Calendar.getInstance() : end;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.history_range_title).setInverseBackgroundForced(true);
        LayoutInflater inflater = getLayoutInflater(null);
        View v = inflater.inflate(R.layout.view_history_date_range, null);
        final View startContainer = v.findViewById(R.id.container_start_date);
        final View endContainer = v.findViewById(R.id.container_end_date);
        final TextView txtStartDate = (TextView) startContainer.findViewById(R.id.txt_start_date);
        final TextView txtEndDate = (TextView) endContainer.findViewById(R.id.txt_end_date);
        txtStartDate.setText(DateUtils.formatDate(start.getTime(), DATE_FORMAT_RANGE));
        txtEndDate.setText(DateUtils.formatDate(end.getTime(), DATE_FORMAT_RANGE));
        startContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar calendarSelected = Calendar.getInstance();
                // The picker opens on the date currently shown in the field, parsed back with the
                // same pattern it was written with.
                calendarSelected.setTime(DateUtils.parseToDate(txtStartDate.getText().toString(),
                        DATE_FORMAT_RANGE));
                DatePickerDialog dialogDate = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker calendar, int i, int i1, int i2) {
                                try {
                                    Calendar c = Calendar.getInstance();
                                    // DatePicker months are zero-based like Calendar.set, so the
                                    // values pass through unchanged; only the date part is
                                    // formatted, so the time of day kept from getInstance is
                                    // ignored.
                                    c.set(i, i1, i2);
                                    txtStartDate.setText(DateUtils.formatDate(c.getTime(), DATE_FORMAT_RANGE));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        },
                        calendarSelected.get(Calendar.YEAR),
                        calendarSelected.get(Calendar.MONTH),
                        calendarSelected.get(Calendar.DAY_OF_MONTH));
                try {
                    // The picker allows dates from one year before now up to one year after now.
                    dialogDate.getDatePicker().setMinDate(getMinDate());
                    dialogDate.getDatePicker().setMaxDate(getMaxDate());
                    dialogDate.show();
                    AlertUtil.changeDividerColor(dialogDate);
                } catch (Exception e) {

                }
            }
        });
        // Mirrors the start-date handler but reads and writes the end-date field.
        endContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar calendarSelected = Calendar.getInstance();
                calendarSelected.setTime(DateUtils.parseToDate(txtEndDate.getText().toString(),
                        DATE_FORMAT_RANGE));
                DatePickerDialog dialogDate = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker calendar, int i, int i1, int i2) {
                                try {
                                    Calendar c = Calendar.getInstance();
                                    c.set(i, i1, i2);
                                    txtEndDate.setText(DateUtils.formatDate(c.getTime(), DATE_FORMAT_RANGE));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        calendarSelected.get(Calendar.YEAR),
                        calendarSelected.get(Calendar.MONTH),
                        calendarSelected.get(Calendar.DAY_OF_MONTH));
                try {
                    dialogDate.getDatePicker().setMinDate(getMinDate());
                    dialogDate.getDatePicker().setMaxDate(getMaxDate());
                    dialogDate.show();
                    AlertUtil.changeDividerColor(dialogDate);
                } catch (Exception e) {

                }
            }
        });

        Button btnCancel = (Button) v.findViewById(R.id.btn_range_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        Button btnAccept = (Button) v.findViewById(R.id.btn_range_accept);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range is taken from the visible text of both fields, not from mDateInit and
                // mDateEnd.
                String sDateStart = txtStartDate.getText().toString();
                String sDateEnd = txtEndDate.getText().toString();
                try {
                    Date dateStart = sdf.parse(sDateStart);
                    Date dateEnd = sdf.parse(sDateEnd);
                    int compare = dateStart.compareTo(dateEnd);
                    // Equal dates pass, so a one-day range is allowed; a start after the end shows
                    // a toast and leaves the dialog open for correction.
                    if (compare <= 0) {
                        dismissDialog();
                        sDateStart = sDateStart.replace(" ", "/");
                        sDateEnd = sDateEnd.replace(" ", "/");
                        InquireObject inquireObject = new InquireObject(sDateStart, sDateEnd);
                        // Uses the modality last chosen in the spinner.
                        inquireSpecificEvents(inquireObject, currentCalendar);
                    } else {
                        Toast.makeText(getActivity(),
                                R.string.history_range_msg_bad_date,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setView(v);
        // Kept in a field so the Cancel and Accept buttons can close it through dismissDialog.
        dialog = builder.create();

        dialog.show();
        AlertUtil.changeDividerColor(dialog);

    }

    private static long getMinDate() {
        Calendar dateCal = Calendar.getInstance();
        dateCal.add(Calendar.YEAR, -1); //un año menos
        //un segundo antes
        return dateCal.getTimeInMillis() - 1000;
    }

    /**
     * Upper bound for both pickers: the current time moved one year forward.
     */
    private static long getMaxDate() {
        Calendar dateCal = Calendar.getInstance();
        dateCal.add(Calendar.YEAR, 1); //un año más
        return dateCal.getTimeInMillis();
    }

    /**
     * Clearing the field after dismissing makes repeated calls harmless.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Same checks as onPause; both request methods call it before starting their own task.
     */
    private void cancelPendingTasks() {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
        if (sTask != null && sTask.getStatus() != AsyncTask.Status.FINISHED) {
            sTask.cancel(true);
        }
    }

    /**
     * Runs a range search for one modality; the result is rendered directly but not stored in
     * mEvents, so saved state and the spinner's reuse path still hold the last full modality load.
     */
    private void inquireSpecificEvents(InquireObject inquireObject, int modality) {
        RequestPackage requestPackage = new RequestPackage();
        requestPackage.setParam("inquireDates", inquireObject);
        requestPackage.setParam("modality", modality);
        requestPackage.setTitle(getString(R.string.title_activity_calendar));
        cancelPendingTasks();
        TaskManager taskManager = new TaskManager();
        sTask = new SpecificCalendarTask(getActivity(), null);
        sTask.setOnFailureTaskListener(new OnFailureTaskListener() {
            @Override
            public void onFailure(ResponsePackage responsePackage) {
                responsePackage.getResponseType();
                ViewStateHandler.onError(getActivity(), responsePackage);
            }
        });
        sTask.setOnSuccessTaskListener(new OnSuccessTaskListener() {
            @Override
            public void onSuccess(Object response) {
                if (response != null) {
                    // A null response leaves the current list on screen unchanged.
                    onLoadCalendarComplete((List<Event>) response);
                }
            }
        });
        taskManager.manageTask(sTask);
        sTask.execute(requestPackage);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_calendar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_specific_date_search:
                // Both ends of the range start at today; the same Calendar object serves as both,
                // which is harmless because the dialog only reads them.
                mDateEnd = mDateInit = Calendar.getInstance();
                buildDateTimeDialog(mDateInit, mDateEnd);
                return true;
        }
        // Items other than the date search fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        // The lookup below already installs the toolbar as the action bar the first time; it is
        // set again here and the title is hidden.
        Toolbar toolbar = getActionBarToolbar();
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Up navigation is shown on phones, and on tablets only in landscape when SessionControler
        // reports no session.
        if (!UTPLApplication.isTablet ||
                (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                        !SessionControler.getInstance().isSession())) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The navigation icon acts like the back button of the host activity.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    /**
     * Caches the activity's toolbar on first use; if the lookup finds none the field stays null
     * and the lookup is tried again on the next call.
     */
    protected Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
            if (mActionBarToolbar != null) {
                ((AppCompatActivity) getActivity()).setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }
}
