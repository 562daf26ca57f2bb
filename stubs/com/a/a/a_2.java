// Stand-in for the crash reporter's kit, obfuscated as com.a.a.a_2: it is only handed to b.a.a.a.d.
package com.a.a;

public class a_2 {
}
