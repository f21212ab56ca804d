// Stand-in for the gdcp image compressor's callback (obfuscated c_2): a = every image compressed, b = failure.
package com.wgd.gdcp.gdcplibrary;

public interface c_2 {
    void a(f config);

    void b(f config);
}
