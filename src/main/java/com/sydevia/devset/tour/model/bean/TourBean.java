package com.sydevia.devset.tour.model.bean;

/** A point of a PTZ tour: the preset the camera turns to. */
public class TourBean {
    public int Id;
}
