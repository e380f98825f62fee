package com.britezo.ovia.data.model;

/**
 * The community banner's phrases, as the server sends them ("community_phrases") and the
 * preferences keep them. Nothing in the app reads a phrase yet, so it holds no field: the JSON
 * object's members are not kept.
 */
public class CommunityPhrases {
}
