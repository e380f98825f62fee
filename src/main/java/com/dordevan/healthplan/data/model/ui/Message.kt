package com.dordevan.healthplan.data.model.ui

/** A message the health plan form lists for the user (ComplianceDataUi.errors). */
class Message
