/*
 * Pairs a list of Career objects with a list of EvaluationType objects. The constructor and
 * setters store the lists as given, and the getters return them, possibly null.
 */
package com.belnono.utpl.models;

import java.io.Serializable;
import java.util.List;

public class EvaluationResponse implements Serializable {

    List<Career> careerList;

    List<EvaluationType> evaluationTypeList;

    public EvaluationResponse(List<Career> careerList, List<EvaluationType> evaluationTypeList) {
        this.careerList = careerList;
        this.evaluationTypeList = evaluationTypeList;
    }

    public List<Career> getCareerList() {
        return careerList;
    }

    public void setCareerList(List<Career> careerList) {
        this.careerList = careerList;
    }

    public List<EvaluationType> getEvaluationTypeList() {
        return evaluationTypeList;
    }

    public void setEvaluationTypeList(List<EvaluationType> evaluationTypeList) {
        this.evaluationTypeList = evaluationTypeList;
    }

}
