package com.britezo.ovia.data.model;

/**
 * One employer of the employer search (employers of EmployerSearchResponse): an id and a name.
 */
public class Employer extends SearchResult {
}
