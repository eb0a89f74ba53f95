/*
 * Two requests share one listener class. ProgramParticipationRequest runs once the view exists,
 * and ProgramNextStepRequest runs on each confirm with the typed code and the held Program. Both
 * answers are Participation objects, rendered by ParticipationListener into the same views, so
 * those view fields must be assigned before either answer arrives. mProgram is taken from the
 * first answer and then kept, and the open-gadget button reads its attached gadget fields.
 */
package com.lannoren.appmakerstorenative.gadgets.program;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.entity.program.Participation;
import com.lannoren.appmakerstorenative.data.entity.program.Program;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.ProgramNextStepRequest;
import com.lannoren.appmakerstorenative.data.network.request.ProgramParticipationRequest;
import com.lannoren.appmakerstorenative.fragments.OnGadgetFragmentInteractionListener;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;

/**
 * A step of a gadget's program: the gadget id and, as "calendar_data_arg", the program id come in
 * the arguments. Shows the program and the step reached; a confirmed code moves it on. Once the
 * attached gadget's key is known, that gadget can be opened.
 */
public class ProgramStepFragment extends BaseAppFragment {

    /**
     * Argument key under which the program id is stored in mCalendarDataId.
     */
    private static final String CALENDAR_DATA_ARG = "calendar_data_arg";

    private long mGadgetId;
    private long mCalendarDataId;
    private Program mProgram;
    private TextView tvProgramTitle;
    private TextView tvStep;
    private EditText etCode;
    private Button btnConfirm;
    private Button btnOpenGadget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGadgetId = new GadgetParamBundle(getArguments()).getGadgetId();
        // Bundle.getLong returns 0 when the key is absent.
        mCalendarDataId = getArguments().getLong(CALENDAR_DATA_ARG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_program_step, container, false);
        tvProgramTitle = (TextView) view.findViewById(R.id.tvProgramTitle);
        tvStep = (TextView) view.findViewById(R.id.tvStep);
        etCode = (EditText) view.findViewById(R.id.etCode);
        btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        btnOpenGadget = (Button) view.findViewById(R.id.btnOpenGadget);
        // Each tap turns loading on and sends the current text, empty or not, with the held
        // mProgram. The success callback re-enables the button.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingEnabled(true);
                getSpiceManager().execute(new ProgramNextStepRequest(getActivity(), mGadgetId, mProgram,
                        etCode.getText().toString()), new ParticipationListener());
            }
        });
        // Visible only once attachedGadgetKey is non-null. The host must implement
        // OnGadgetFragmentInteractionListener for the cast to succeed.
        btnOpenGadget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnGadgetFragmentInteractionListener) getActivity())
                        .onNewGadgetSelected(mProgram.attachedGadgetKey, mProgram.attachedGadgetId);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sent here rather than in onCreate, so the view fields assigned in onCreateView exist
        // before the listener writes to them.
        setLoadingEnabled(true);
        getSpiceManager().execute(new ProgramParticipationRequest(getActivity(), mGadgetId, mCalendarDataId),
                new ParticipationListener());
    }

    /**
     * An inner class, so its callbacks can reach the fragment's fields and views. Each execute
     * gets a new instance.
     */
    private class ParticipationListener extends BaseErrorRequestListener<Participation> {

        ParticipationListener() {
            // Captures the activity at construction time, which is when the request is sent.
            super(ProgramStepFragment.this.getActivity());
        }

        @Override
        public void onRequestSuccess(Participation participation) {
            // Loading is cleared before the views are updated.
            setLoadingEnabled(false);
            // The first answer gives the program; ProgramNextStepRequest then sets the attached
            // gadget's key in that same object.
            if (mProgram == null) {
                mProgram = participation.program;
            }
            // The title comes from the held mProgram, so program data in later answers is not
            // shown.
            tvProgramTitle.setText(mProgram.title);
            tvStep.setText(getString(R.string.program_step, participation.step));
            // Clears the code after every success, including the initial load.
            etCode.setText(null);
            btnConfirm.setEnabled(true);
            // Example: a null attachedGadgetKey gives GONE, so the button takes no space.
            btnOpenGadget.setVisibility(mProgram.attachedGadgetKey != null ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
            // Loading is cleared before the base listener handles the error.
            setLoadingEnabled(false);
            super.onRequestFailure(statusCode, errorResponse);
        }

        @Override
        public void onNoNetwork() {
            // Does not call super; only the loading state is cleared.
            setLoadingEnabled(false);
        }
    }
}
