package com.britezo.ovia.model;

import com.britezo.ovia.data.model.SearchResult;

/**
 * One hospital of the hospital search (hospital_list of HospitalListResponse): an id and a name.
 */
public class Hospital extends SearchResult {
}
