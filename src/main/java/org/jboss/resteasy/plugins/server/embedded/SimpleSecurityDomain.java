/*
 * Holds usernames with plain-text passwords and, for each role, the set of user names in that
 * role, all in memory. Users and roles are added separately, so a role can list users that were
 * never registered. authenticate reads only the password map, and isUserInRole reads only the role
 * map.
 */
package org.jboss.resteasy.plugins.server.embedded;

import java.security.Principal;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleSecurityDomain implements SecurityDomain
{
   private ConcurrentHashMap<String, String> users = new ConcurrentHashMap<String, String>();
   private ConcurrentHashMap<String, Set<String>> roles = new ConcurrentHashMap<String, Set<String>>();

   public SimpleSecurityDomain()
   {
   }

   public void addRole(String user, String role)
   {
      Set<String> users = roles.get(role);
      if (users == null)
      {
         users = new CopyOnWriteArraySet<String>();
         // putIfAbsent followed by a re-read means that when two threads create a set for the same
         // role, both add to whichever set was stored first.
         roles.putIfAbsent(role, users);
         users = roles.get(role);
      }
      users.add(user);
   }

   public void addUser(String username, String password, String[] roles)
   {
      users.put(username, password);
      for (String role : roles)
      {
         addRole(username, role);
      }
   }

   public void addRoles(String role, String[] users)
   {
      for (String user : users)
      {
         addRole(user, role);
      }
   }

   public Principal authenticate(String username, String password)
           throws SecurityException
   {
      String passwd = users.get(username);
      // An unknown user and a wrong password each raise a SecurityException, with different
      // messages.
      if (passwd == null) { throw new SecurityException(
         "User is not registered: " + username); }
      if (!passwd.equals(password)) { throw new SecurityException(
         "Wrong password for: " + username); }
      return new SimplePrincipal(username);
   }

   public boolean isUserInRole(Principal username, String role)
   {
      Set<String> users = roles.get(role);
      if (users == null) return false;
      // Only the principal's name is compared, so any Principal with a matching name counts.
      return users.contains(username.getName());
   }
}
