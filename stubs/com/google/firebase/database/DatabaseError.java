// Stand-in for the remote database's DatabaseError (com.google.firebase.database), which no
// registry serves here. The local tree never fails, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
}
