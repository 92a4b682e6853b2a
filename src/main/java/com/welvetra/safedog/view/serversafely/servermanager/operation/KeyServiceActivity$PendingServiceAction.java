/*
 * Holds an action type, a list position, a ServerService and a verified flag in package-private
 * fields, with no behaviour of its own.
 */
package com.welvetra.safedog.view.serversafely.servermanager.operation;

import com.welvetra.safedog.domain.server.ServerService;

import java.io.Serializable;

/**
 * Serializable so it can go through an intent extra to the verification screen and back.
 */
public class KeyServiceActivity$PendingServiceAction
  implements Serializable
{
  int actionType;
  int position;
  ServerService service;
  boolean verified;
}
