/*
 * Holds two X.509 certificates as PEM text constants, each a BEGIN CERTIFICATE marker, base64 body
 * lines and an END CERTIFICATE marker. Nothing here parses or checks them, so any code that uses
 * them must turn the text into certificate objects itself.
 */
package net.belmelor.baselib.http;

/**
 * Interface fields are implicitly public static final, and a text block is a compile-time
 * constant. Classes that read these strings get the value inlined at compile time, so a changed
 * certificate needs those classes recompiled too.
 */
public interface Certificates {
    /**
     * The text block strips the indentation common to all lines, and each body line keeps its line
     * break. The closing quotes follow the END line directly, so the string has no trailing
     * newline. A line indented further than the rest would keep its extra spaces inside the PEM
     * body.
     */
    String PRIMARY_CERTIFICATE = """
            -----BEGIN CERTIFICATE-----
            MIIFczCCBFugAwIBAgIQZSfysGyAHAXyJMkqQdGkDzANBgkqhkiG9w0BAQsFADCB
            lDELMAkGA1UEBhMCVVMxHTAbBgNVBAoTFFN5bWFudGVjIENvcnBvcmF0aW9uMR8w
            HQYDVQQLExZTeW1hbnRlYyBUcnVzdCBOZXR3b3JrMR0wGwYDVQQLExREb21haW4g
            VmFsaWRhdGVkIFNTTDEmMCQGA1UEAxMdU3ltYW50ZWMgQmFzaWMgRFYgU1NMIENB
            IC0gRzEwHhcNMTcwMTA5MDAwMDAwWhcNMTgwMTA5MjM1OTU5WjAWMRQwEgYDVQQD
            DAthcGkua2Z3Lm5ldDCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAJsP
            LBGm+7Omz6Euwm/cCW6hcsW+/lQRLhCTjoRf0waMGxZtBECFCjxrZmPKbvECyeRl
            97zy5DRgrf2ZuxMz31rx/4Nz6DV4qkpESZPwD3ty2o057ynYWMoeDBTlYhPqhghx
            NBf6kfCm+wnMi0heU2mQsL7V5XhCjnTF6Iu3Z2XylIf26qa3C33BJ6zeZ0BXA+c8
            6SyVyspwvSkH7pI08KkbEsCdY1bZBn/VcB0B0cpq4m9XmDzEoLENk0CFkOWS7eKB
            bq296fZKuetRkL6i4UlURBg2lADkO7PcXDVucJ2Uvv62/i44Jt2VrkebZgckdNIl
            WeEvbYmmc5ze90FvpT8CAwEAAaOCAjwwggI4MBYGA1UdEQQPMA2CC2FwaS5rZncu
            bmV0MAkGA1UdEwQCMAAwYQYDVR0gBFowWDBWBgZngQwBAgEwTDAjBggrBgEFBQcC
            ARYXaHR0cHM6Ly9kLnN5bWNiLmNvbS9jcHMwJQYIKwYBBQUHAgIwGQwXaHR0cHM6
            Ly9kLnN5bWNiLmNvbS9ycGEwHwYDVR0jBBgwFoAUXGGesHZBqWqqQwvhx24wKW6x
            zTYwDgYDVR0PAQH/BAQDAgWgMB0GA1UdJQQWMBQGCCsGAQUFBwMBBggrBgEFBQcD
            AjBXBggrBgEFBQcBAQRLMEkwHwYIKwYBBQUHMAGGE2h0dHA6Ly9oYy5zeW1jZC5j
            b20wJgYIKwYBBQUHMAKGGmh0dHA6Ly9oYy5zeW1jYi5jb20vaGMuY3J0MIIBBQYK
            KwYBBAHWeQIEAgSB9gSB8wDxAHYA3esdK3oNT6Ygi4GtgWhwfi6OnQHVXIiNPRHE
            zbbsvswAAAFZgqzPngAABAMARzBFAiAiUkT/HYzrp/py4WPHK2GCejcRn+Hltszv
            opmvmdkuPQIhAOz/7TcApF/TP26Xc1HPZ29cPWC/JjV8SoqgIvbtg35bAHcA7ku9
            t3XOYLrhQmkfq+GeZqMPfl+wctiDAMR7iXqo/csAAAFZgqzP4AAABAMASDBGAiEA
            mSmp4l0EDvqcuioCMARbyThjaUtjccuX1NNIONeNGekCIQDZ/JJn4HM0hhWDofje
            fUbLmY4oI0bxNSaOnwje12R8mDANBgkqhkiG9w0BAQsFAAOCAQEAnT9ZPpPcksWP
            EUC1OSseZhp2XUaME/0GEL3rRnjQNL6MPHjvOZKzKxzsKRqCxRcXBFCi/apx5Uwu
            XKY+JSZ8K484DRSw18/jgCz7Y48sheiW4BN2fDFD5tshhANyRP81aLrBz2FB6ey3
            s6B9AsU/CYAXitF9ib0tYQVi/ntUr863JkAkL94qac1o3/uHKNUz4SxFyGKMWi+e
            ktxMZ6AhmTdMTFtx14rFuOJUM9Dh83sRAg0sWNeUGRhDWQrytjRoyGn1OGBuUa4t
            dh/ueIxPcVCBPjNN8ToMZJ+N9HX1XyU9niUeKj9y7GEwuY/CMPByqY6H024SyKQh
            TOrGSbUY+w==
            -----END CERTIFICATE-----""";

    /**
     * Same layout as PRIMARY_CERTIFICATE, one certificate per text block. To build a certificate
     * object, the string's bytes can be given to
     * CertificateFactory.getInstance("X.509").generateCertificate.
     */
    String SECONDARY_CERTIFICATE = """
            -----BEGIN CERTIFICATE-----
            MIIFczCCBFugAwIBAgIQArH+BzVe0G2IUJnKf8WQ5DANBgkqhkiG9w0BAQsFADCB
            lDELMAkGA1UEBhMCVVMxHTAbBgNVBAoTFFN5bWFudGVjIENvcnBvcmF0aW9uMR8w
            HQYDVQQLExZTeW1hbnRlYyBUcnVzdCBOZXR3b3JrMR0wGwYDVQQLExREb21haW4g
            VmFsaWRhdGVkIFNTTDEmMCQGA1UEAxMdU3ltYW50ZWMgQmFzaWMgRFYgU1NMIENB
            IC0gRzEwHhcNMTcwMTEyMDAwMDAwWhcNMTgwMTEyMjM1OTU5WjAXMRUwEwYDVQQD
            DAx0ZXN0Lmtmdy5uZXQwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCQ
            ZOCnccBEAgKtWbg0qqeEqgp0GCRoPje9z5TAKU03mIj344mBoROZQ45Hp4U8Hrmk
            GS9uPz/PA1c+xx3XJ+vIEKVQ6UW65FVI0sOxQG1lxJPnCjaW0HceK6VmcMVr9wFn
            V/ZQG7rxrFMXpszp1UjuyGRqGGjUQN1QnL3fiyMV3SrxT7DCbCNjd/8LXV/PATFt
            5mOPrwzlMPnriIQyMj7eROsvv/1pc1/CQS3vhqKrMdiXp3TvjsqxjxyZXD4gWukG
            +t0k4arwMPR8Rx45cq8jypuiG7MGmvx2lbDLfAUOAsSgbBaD/I/SxA3ios6pq3sR
            JuOc8Ts8SrdcELeAJsJHAgMBAAGjggI7MIICNzAXBgNVHREEEDAOggx0ZXN0Lmtm
            dy5uZXQwCQYDVR0TBAIwADBhBgNVHSAEWjBYMFYGBmeBDAECATBMMCMGCCsGAQUF
            BwIBFhdodHRwczovL2Quc3ltY2IuY29tL2NwczAlBggrBgEFBQcCAjAZDBdodHRw
            czovL2Quc3ltY2IuY29tL3JwYTAfBgNVHSMEGDAWgBRcYZ6wdkGpaqpDC+HHbjAp
            brHNNjAOBgNVHQ8BAf8EBAMCBaAwHQYDVR0lBBYwFAYIKwYBBQUHAwEGCCsGAQUF
            BwMCMFcGCCsGAQUFBwEBBEswSTAfBggrBgEFBQcwAYYTaHR0cDovL2hjLnN5bWNk
            LmNvbTAmBggrBgEFBQcwAoYaaHR0cDovL2hjLnN5bWNiLmNvbS9oYy5jcnQwggED
            BgorBgEEAdZ5AgQCBIH0BIHxAO8AdQDd6x0reg1PpiCLga2BaHB+Lo6dAdVciI09
            EcTNtuy+zAAAAVmRYQCTAAAEAwBGMEQCIH86f+WyiCBUXQQdens1CcgKHk7tD/dS
            5bp2d9pC6mvZAiArhkGq3IOov/YgxBzV1a/Zg4NF6pPcmTgjTduQUPVuEwB2AKS5
            CZC0GFgUh7sTosxncAo8NZgE+RvfuON3zQ7IDdwQAAABWZFhAMoAAAQDAEcwRQIg
            KnPsFDwktNemuoMbr7+PO1k7tP9iba24I//lPqA/CDUCIQC8xqb71EOAXseOdYUz
            54jpoGgNxF37Ow7/+jXK/TcgBjANBgkqhkiG9w0BAQsFAAOCAQEAae6JklYLZxdf
            gbMWq9Ojlty324F8RpFu0nCwLwAWt0o+ZkKyeGBahU1w8FmVgM+v6u8p7Ib5K+tv
            SOLpN2F97TMLSoj+3eQXK0IEs8EZw4y6D2e516OKm+me5ZoAVigpzF4/qtR7lNRV
            jwDmiz6w7PRbrT4onZL63GmI1WpKdk/TqhqbUhrXsZVXzJan2HmQj8tXJFxYv3Hb
            WJ7qU7XFgUzezWsjpR2uHCV4OR1rgaIelfYlNO2/qkziN50YZcoqYZhwy77TgtbZ
            YYS+75f0dFTbrFh/RFBvDBUiarw4w+DmrL5gV2ttpaXPhiuR/EW2at0yGoqlPSZj
            mQqYxlnCsg==
            -----END CERTIFICATE-----""";
}
