// Stand-in for the remote database's ValueEventListener (com.google.firebase.database), which no
// registry serves here.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
