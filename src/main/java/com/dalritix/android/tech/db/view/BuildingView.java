/*
 * Building row extended with search and status text; AppBuildingInfo observes it.
 */
package com.dalritix.android.tech.db.view;

import com.dalritix.android.tech.db.entity.Building;

public class BuildingView extends Building {

    public String searchText;
    public String statusText;
}
