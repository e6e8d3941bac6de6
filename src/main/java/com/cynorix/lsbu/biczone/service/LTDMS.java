/*
 * Holds static switches for product domains and the features they turn on. Each domain setter
 * stores its flag and calls Feature.reload, which works out every Feature flag again from the
 * current Home, Retail, OA, Edge and Demo values. Until some setter runs, every Feature flag keeps
 * its initial false. Zone.Feature flags are plain static fields set once from Zone.enable.
 */
package com.cynorix.lsbu.biczone.service;

public class LTDMS {

    public static class Bic {
        public static boolean devMode;

        public final static class Feature {
            /**
             * ORs the four BIT values: 0x01 | 0x02 | 0x04 | 0x08 = 0x0F; Demo has no BIT and is
             * not part of it.
             */
            static public int DomainBits = Home.BIT | Retail.BIT | OA.BIT | Edge.BIT;

            static public boolean sleep = false ;
            static public boolean wake = false ;
            static public boolean sleepWake = false ;
            static public boolean circadian = false ;
            static public boolean sleep_timelapse = false ;
            static public boolean wake_timelapse = false ;
            static public boolean sleepWake_timelapse = false ;
            static public boolean circadian_timelapse = false ;
            static public boolean whereIsSeat = false ;
            static public boolean mealTime = false ;
            static public boolean presentation = false ;
            static public boolean webApi = false ;

            /**
             * Each flag follows one domain, except circadian, which is true when any of Home,
             * Retail or OA is on; with only Retail on, whereIsSeat, mealTime and circadian are
             * true and the rest are false.
             */
            static public void reload() {
                sleep = Home.enable ;
                wake = Home.enable ;
                sleepWake = Home.enable ;
                sleep_timelapse = Demo.enable ;
                wake_timelapse = Demo.enable ;
                sleepWake_timelapse = Demo.enable ;
                circadian_timelapse = Demo.enable ;
                whereIsSeat = Retail.enable ;
                mealTime = Retail.enable ;
                presentation = OA.enable ;
                circadian = (Home.enable || Retail.enable || OA.enable) ;
                webApi = Edge.enable;
            }
        }

        public static class Home {
            static public int BIT = 0x01;

            /**
             * Private, so changes must go through setEnable, which keeps Feature in step.
             */
            static private boolean enable = false;

            static public void setEnable(boolean enable) {
                Home.enable = enable;
                Feature.reload();
            }

            static public boolean isEnable() {
                return Home.enable;
            }
        }

        public static class Retail {
            static public int BIT = 0x02;

            static private boolean enable = false;

            static public boolean isEnable() {
                return Retail.enable;
            }

            static public void setEnable(boolean enable) {
                Retail.enable = enable;
                Feature.reload();
            }
        }

        public static class OA {
            static public int BIT = 0x04;

            static private boolean enable = false;

            static public boolean isEnable() {
                return OA.enable;
            }

            static public void setEnable(boolean enable) {
                // This setter calls reload, so presentation and circadian pick up the OA
                // change at once.
                OA.enable = enable;
                Feature.reload();
            }
        }

        public static class Edge {
            static public int BIT = 0x08;

            static private boolean enable = false;

            static public boolean isEnable() {
                return Edge.enable;
            }

            static public void setEnable(boolean enable) {
                Edge.enable = enable;
                Feature.reload();
            }
        }

        public static class Demo {
            /**
             * Demo drives only the four timelapse flags.
             */
            static private boolean enable = false;

            static public boolean isEnable() {
                return Demo.enable;
            }

            static public void setEnable(boolean enable) {
                Demo.enable = enable;
                Feature.reload();
            }
        }
	    public static class Zone {
            /**
             * Public and writable, unlike the domain flags, and nothing works out Zone.Feature
             * again when it changes.
             */
            static public boolean enable = true;

	        public static class Feature {

	            static public boolean controlMode = false ;
                /**
                 * Copied from Zone.enable when Zone.Feature is first initialised, so later changes
                 * to Zone.enable do not reach these fields.
                 */
                static public boolean autoDFU = enable ;
                static public boolean deviceReplace = enable ;
                static public boolean specificConnect = enable ;
		        static public boolean networSetup = enable ;
		        static public boolean lightLC = false ;
		        static public boolean dataAcquisition = false ;
		        static public boolean profileChange = enable ;
                static public boolean autoChangeProvisionerAddress = enable ;
                static public boolean vendorVersion = false ;
           }
        }
    }
}
