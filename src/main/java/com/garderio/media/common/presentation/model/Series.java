/*
 * Presentation series that adds a list of seasons to the base media fields and can flatten their
 * episodes into one list.
 */
package com.garderio.media.common.presentation.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Series extends Media implements Serializable{
    private List<Season> seasons;


    private List<Media> mediaList;

    public List<Season> getSeasons() {
        return seasons;
    }

    public void setSeasons(List<Season> seasons) {
        this.seasons = seasons;
    }


    //TODO should override with general count
    public String getEpisodeCountText() {
        //mock
        int epsisodeCount = (int) (Math.random() * 100);
        return (epsisodeCount <= 1) ? epsisodeCount + " Episode" : epsisodeCount + " Episodes";
    }


    /**
     * Builds a new list on each call, in season order; a null seasons list or null episode lists
     * are skipped, so the result is empty, never null.
     */
    public List<Media> getAllEpisodes(){
        List<Media> episodesList = new ArrayList<Media>();
        if(seasons != null){
            for(Season season : seasons){
                if(season.getEpisodes() != null){
                    episodesList.addAll(season.getEpisodes());
                }
            }
        }
        return episodesList;
    }

}
