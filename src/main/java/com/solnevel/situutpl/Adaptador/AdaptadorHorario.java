/*
 * Lists schedule entries, showing getTurno in txt_dia and getHoraIni in txt_hora_salida. Every
 * row's image container is tinted with one color string supplied by the caller. Tapping a row
 * hands its Horario to the caller's listener.
 */
package com.solnevel.situutpl.Adaptador;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnono.utpl.R;
import com.solnevel.situutpl.Modelo.Horario;

import java.util.List;

public class AdaptadorHorario extends RecyclerView.Adapter<AdaptadorHorario.ViewHolder> {

    /**
     * One color string for all rows. It is parsed by Color.parseColor each time a row is bound, so
     * a value such as "#1E88E5" works, while text that parseColor rejects throws an
     * IllegalArgumentException at the first bind, not in the constructor.
     */
    private String color;

    List<Horario> horarioList;
    private OnClicklistener onClicklistener;
    public Context context;


    public interface OnClicklistener {
        void onClic(Horario horario);
    }


    /**
     * Nothing is validated here. The list, color and listener are stored by reference.
     */
    public AdaptadorHorario(Context context, List<Horario> horarioList, String color, OnClicklistener onClicklistener) {
        this.horarioList = horarioList;
        this.context = context;
        this.onClicklistener = onClicklistener;
        this.color = color;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_horario, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.txt_dia.setText(horarioList.get(position).getTurno());
        holder.txt_hora_salida.setText(horarioList.get(position).getHoraIni());
        // The color is parsed again on every bind, for every row, even though it never changes.
        holder.cont_imagen.setBackgroundColor(Color.parseColor(color));

    }


    @Override
    public int getItemCount() {
        // One row per entry in horarioList.
        return horarioList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_dia, txt_hora_salida;
        protected LinearLayout cont_imagen;

        ViewHolder(View view) {
            super(view);

            txt_dia = view.findViewById(R.id.txt_dia);
            txt_hora_salida = view.findViewById(R.id.txt_hora_salida);
            cont_imagen = view.findViewById(R.id.cont_imagen);
            // The listener covers the whole row view, so a tap anywhere on the row reports it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time; it is -1 if the row is no longer bound,
                    // and the tap is then ignored. onClicklistener must not be null.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    onClicklistener.onClic(horarioList.get(getAdapterPosition()));
                }
            });


        }

    }

}
