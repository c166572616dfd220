package com.sydevia.devset.tour.model.bean;

import java.util.ArrayList;
import java.util.List;

/** The device's PTZ tour (config "PTZTour", channel 0): its id, whether it runs, its points in order. */
public class PTZTourBean {
    public int Id = 1;
    public boolean Running;
    public List<TourBean> Tour = new ArrayList<>();
}
