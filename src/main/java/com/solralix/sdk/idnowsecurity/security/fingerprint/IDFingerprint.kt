/*
 * Builds a device fingerprint as one semicolon-separated KEY=value text prefixed with FNGRTPRNT_:,
 * then returns it as Base64 of its UTF-8 bytes. The values come from build properties, locale, the
 * package version, a root check, telephony identifiers, the Bluetooth address setting, sensor and
 * camera details, system properties, storage, display and several user settings. Each value is
 * appended through appendEdit directly after its key, in a fixed order. Many reads sit in their
 * own try block, so a failing or null source yields a placeholder while its key stays. The storage
 * layout comes from runShellCMD running df, with the lines ordered by StringComparator.
 */
package com.solralix.sdk.idnowsecurity.security.fingerprint

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.StreamConfigurationMap
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.format.DateFormat
import android.util.Base64
import android.util.Size
import com.solralix.sdk.idnowsecurity.security.root.RootBeer
import java.io.IOException
import java.util.Arrays
import java.util.Locale
import java.util.TimeZone

class IDFingerprint {
    fun generateInitialFingerPrintFromDevice(context: Context): String {
      val builder = StringBuffer(100)
        builder.appendEdit("FNGRTPRNT_:")
        builder.appendEdit("BOARD=")
        builder.appendEdit(Build.BOARD)
        builder.appendEdit(";BOOTLOADER=")
        builder.appendEdit(Build.BOOTLOADER)
        builder.appendEdit(";BRAND=")
        builder.appendEdit(Build.BRAND)
        builder.appendEdit(";DEVICE=")
        builder.appendEdit(Build.DEVICE)
        builder.appendEdit(";DISPLAY=")
        builder.appendEdit(Build.DISPLAY)
        builder.appendEdit(";FINGERPRINT=")
        builder.appendEdit(Build.FINGERPRINT)
       builder.appendEdit(";HARDWARE=")
       builder.appendEdit(Build.HARDWARE)
      builder.appendEdit(";MANUFACTURER=")
      builder.appendEdit(Build.MANUFACTURER)
        builder.appendEdit(";MODEL=")
        builder.appendEdit(Build.MODEL)
        builder.appendEdit(";PRODUCT=")
        builder.appendEdit(Build.PRODUCT)
        builder.appendEdit(";TAGS=")
        builder.appendEdit(Build.TAGS)
        builder.appendEdit(";TYPE=")
        builder.appendEdit(Build.TYPE)
        builder.appendEdit(";BASE_OS=")
        // BASE_OS, CODENAME and RELEASE each get their own try, so one failure leaves an empty
        // value without skipping the later keys.
        try {
          builder.appendEdit(Build.VERSION.BASE_OS)
      } catch (e: Exception) {
         builder.appendEdit("")
       }
       builder.appendEdit(";CODENAME=")
        try {
          builder.appendEdit(Build.VERSION.CODENAME)
       } catch (e: Exception) {
           builder.appendEdit("")
      }
        builder.appendEdit(";RELEASE=")
        try {
           // RELEASE is Base64-encoded with DEFAULT flags, which end in a newline, so a release of
           // "14" is stored as "MTQ=" followed by a line break inside the fingerprint.
           builder.appendEdit(
                Base64.encodeToString(
                    Build.VERSION.RELEASE.toByteArray(Charsets.UTF_8),
                    Base64.DEFAULT
                )
            )
       } catch (e: Exception) {
          builder.appendEdit("")
       }
        builder.appendEdit(";DEFAULT_LCL=")
        builder.appendEdit(Locale.getDefault().toString())
        builder.appendEdit(";PKG_NAME=")
        // The package name comes from the host app's own ApplicationInfo, so the text differs
        // between apps on the same device.
        builder.appendEdit(context.applicationInfo.packageName)
        builder.appendEdit(";PKG_INFO=")
         try {
            val pInfo = context.packageManager
                .getPackageInfo(context.applicationInfo.packageName, 0)

            // The app's version name; PackageInfo's own text carries an identity hash that differs
            // on every call. A null version name ends in the placeholder branch.
            builder.appendEdit(pInfo.versionName)
        } catch (e: Exception) {
           builder.appendEdit("")
        }

        builder.appendEdit(";BRKN=")
        val rootBeer = RootBeer(context)
        try {
           // Writes S when RootBeer reports root (without its BusyBox check), N when it does not,
           // and UNKNOW if the check throws.
           if (rootBeer.isRootedWithoutBusyBoxCheck) {
              builder.appendEdit("S")
          } else {
              builder.appendEdit("N")
           }
       } catch (e: Exception) {
           builder.appendEdit("UNKNOW")
       }

        //Telephony
       val telephonyService =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        builder.appendEdit(";IMEI=")
        try {
           // getImei exists from API 26 (O), so older devices get the literal NULL; an exception
           // such as a denied permission gives lowercase null, which keeps the two cases apart.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               builder.appendEdit(telephonyService.imei)
            } else {
                builder.appendEdit("NULL")
           }
       } catch (e: Exception) {
          builder.appendEdit("null")
        }

        builder.appendEdit(";NETWORKCOUNTRYISO=")
        try {
          builder.appendEdit(telephonyService.networkCountryIso)
        } catch (e: Exception) {
          builder.appendEdit("null")
       }

        builder.appendEdit(";NETWORKOPERATOR=")
        try {
           builder.appendEdit(telephonyService.networkOperator)
       } catch (e: Exception) {
          builder.appendEdit("null")
        }

        builder.appendEdit(";NETWORKOPERATORNAME=")
        try {
           builder.appendEdit(telephonyService.networkOperatorName)
        } catch (e: Exception) {
           builder.appendEdit("null")
        }

        builder.appendEdit(";PHONETYPE=")
        try {
          // phoneType is an Int constant of TelephonyManager, e.g. 1 for PHONE_TYPE_GSM.
          builder.appendEdit(telephonyService.phoneType)
        } catch (e: Exception) {
           builder.appendEdit("null")
        }

        builder.appendEdit(";SIMSERIALNUMBER=")
       try {
           builder.appendEdit(telephonyService.simSerialNumber)
      } catch (e: Exception) {
          builder.appendEdit("null")
      }

       builder.appendEdit(";SUBSCRIBERID=")
       try {
           builder.appendEdit(telephonyService.subscriberId)
      } catch (e: Exception) {
          builder.appendEdit("null")
      }

      builder.appendEdit(";ISWORLDPHONE=")
      try {
           builder.appendEdit("null")
       } catch (e: Exception) {
          builder.appendEdit("null")
      }
        //==== MAC Address
       builder.appendEdit(";MAC=")
        // When the bluetooth_address setting is absent, getString yields null, the non-null
        // appendEdit parameter rejects it, and the catch writes null after the key.
        try {
           builder.appendEdit(
               Settings.Secure.getString(
                    context.contentResolver,
                   "bluetooth_address"
                )
            )
       } catch (e: Exception) {
           builder.appendEdit("null")
       }

       //================================= SENSOR LIST ===========================================
        val mSensorManager =
            context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

       builder.appendEdit(";SENSORSLENGTH=")
       // The count comes from one getSensorList call and the loop from a second; each sensor then
       // adds five keys suffixed with its position, such as SENSORNAME0 and SENSORVERSION0.
       builder.appendEdit(mSensorManager.getSensorList(Sensor.TYPE_ALL).size)
       val deviceSensors: List<Sensor> = mSensorManager.getSensorList(Sensor.TYPE_ALL)
        var sensorIndex = 0
        for (sensor in deviceSensors) {
           builder.appendEdit(";SENSORNAME$sensorIndex=")
           try {
              builder.appendEdit(sensor.name)
          } catch (e: Exception) {
              builder.appendEdit("null")
          }

          builder.appendEdit(";SENSORVERSION$sensorIndex=")
          try {
              builder.appendEdit(sensor.version)
          } catch (e: Exception) {
              builder.appendEdit("null")
          }

           builder.appendEdit(";SENSORPOWER$sensorIndex=")
          try {
              builder.appendEdit(sensor.power)
          } catch (e: Exception) {
              builder.appendEdit("null")
          }
          builder.appendEdit(";SENSORMAXDELAY$sensorIndex=")
          try {
              builder.appendEdit(sensor.maxDelay)
          } catch (e: Exception) {
              builder.appendEdit("null")
          }

           builder.appendEdit(";SENSORMINDELAY$sensorIndex=")
          try {
              builder.appendEdit(sensor.minDelay)
          } catch (e: Exception) {
             builder.appendEdit("null")
          }

          sensorIndex++
       }

       //===================== CAMERA LIST ==========================================
       val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

       builder.appendEdit(";CAMERASLENGTH=")
       try {
           builder.appendEdit(cameraManager.cameraIdList.size)

      } catch (e: Exception) {
          builder.appendEdit("null")
      }
        // The whole camera loop shares one try. A camera without a stream configuration map or
        // JPEG sizes throws at the !! after its CAMERARESOLUTION key is written, appends null, and
        // skips every later camera.
        try {
           var i = 0
           for (s in cameraManager.cameraIdList) {
                val cameraCharacteristics =
                    cameraManager.getCameraCharacteristics(s)
                val streamConfigurationMap = cameraCharacteristics
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) as StreamConfigurationMap?
                builder.appendEdit(";CAMERARESOLUTION$i=")
                val outputSizes = streamConfigurationMap!!.getOutputSizes(
                    ImageFormat.JPEG
                )
                var camerasData = ""
                // Sizes are joined with no separator, so outputs 4000x3000 and 1920x1080 give
                // 4000x30001920x1080; this inner i shadows the camera counter, which advances
                // after the loop.
                for (i in 0 until outputSizes!!.size) {
                   camerasData = camerasData + outputSizes[i]
                }
                builder.appendEdit(camerasData)
                i++
            }
        } catch (e: Exception) {
              builder.appendEdit("null")
         }

        //Kernel Data
        builder.appendEdit(";KERNELARCH=")
        try {
           // os.arch, os.name and os.version are Java system properties, e.g. aarch64 and Linux; a
           // missing property returns null, which appendEdit rejects, so the catch writes null.
           builder.appendEdit(System.getProperty("os.arch"))
        } catch (e: Exception) {
            builder.appendEdit("null")
        }

        builder.appendEdit(";KERNELNAME=")
        try {
           builder.appendEdit(System.getProperty("os.name"))
       } catch (e: Exception) {
           builder.appendEdit("null")
        }
       try {
            builder.appendEdit(";KERNELVERSION=")
            builder.appendEdit(System.getProperty("os.version"))
        } catch (e: Exception) {
           builder.appendEdit("null")
        }
       builder.appendEdit(";InternalTotalSize=")
        try {
            val path = Environment.getDataDirectory()
            val stat = StatFs(path.path)
            val blockSize = stat.blockSizeLong
            // Gives the total bytes of the data partition, not the free space: 1,000,000 blocks of
            // 4096 bytes gives 4096000000.
            builder.appendEdit(stat.blockCountLong * blockSize)
        } catch (e: Exception) {
            builder.appendEdit("null")
        }

        builder.appendEdit(";ScreenSize=")
        try {
            val metrics = context.resources.displayMetrics
            // Size prints as WIDTHxHEIGHT, e.g. 1080x2340, taken from displayMetrics in the
            // current orientation.
            val screenSize = Size(metrics.widthPixels, metrics.heightPixels)
            builder.appendEdit(screenSize.toString())
        } catch (e: Exception) {
            builder.appendEdit("null")
       }
        builder.appendEdit(";DPI=")
        try {
            builder.appendEdit(context.resources.displayMetrics.densityDpi)
        } catch (e: Exception) {
            builder.appendEdit("null")
        }

        builder.appendEdit(";StorageStructure=")
        try {
            // sorted "df" lines, keeping the first two columns of each line except the last
            val dfLines: Array<String?> =
                runShellCMD("df").split("\n".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            // Sorting makes the result independent of df's listing order. The header line is
            // sorted along with the mount lines, so the loop skips whichever line sorts last, not
            // the last one df printed.
            Arrays.sort(dfLines, StringComparator())
            var structure = ""
            // If runShellCMD returns "unknown", dfLines has one entry, the range 0 until 0 is
            // empty, and the value stays an empty string.
            for (i in 0 until dfLines.size - 1) {
              val columns = dfLines[i]!!.split("[ ]+".toRegex()).dropLastWhile { it.isEmpty() }
                   .toTypedArray()
               // A line such as "/dev/root 2999516 ..." adds "/dev/root 2999516##"; a one-column
               // line adds only its first word and ##.
               structure = structure + columns[0]
                if (columns.size > 1) structure = structure + " " + columns[1]
                structure = structure + "##"
            }
            builder.appendEdit(structure)
       } catch (e: IOException) {
           builder.appendEdit("null")
        }
        // OTHER DATA
        builder.appendEdit(";Timezone=")
        try {
           // displayName is the long zone name in the default locale, such as Greenwich Mean Time.
           builder.appendEdit(TimeZone.getDefault().displayName)
       } catch (e: IOException) {
           builder.appendEdit("null")
        }
        builder.appendEdit(";HourFormat=")
        try {
          // Follows the user's 24-hour clock setting as seen through this context.
          if (DateFormat.is24HourFormat(context)) {
               builder.appendEdit("24")
           } else {
               builder.appendEdit("12")
           }
       } catch (e: IOException) {
           builder.appendEdit("null")
       }
        builder.appendEdit(";Language=")
        try {
            builder.appendEdit(Locale.getDefault().displayLanguage)
        } catch (e: IOException) {
            builder.appendEdit("null")
        }
        builder.appendEdit(";Autobrightness=")
        try {
            // SCREEN_BRIGHTNESS_MODE is 1 for automatic and 0 for manual; -1 means the setting is
            // missing.
            builder.appendEdit(
                Settings.System.getInt(
                    context.contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE, -1
                )
            )
        } catch (e: IOException) {
            builder.appendEdit("null")
        }
        builder.appendEdit(";Screentimeout=")
        try {
            // The timeout is stored in milliseconds and integer division gives seconds: 30000
            // becomes 30, 15500 becomes 15, and the -1000 default for an unset value becomes -1.
            builder.appendEdit(
                Settings.System.getInt(
                    context.contentResolver,
                    Settings.System.SCREEN_OFF_TIMEOUT,
                    -1000
                ) / 1000
            )
        } catch (e: IOException) {
            builder.appendEdit("null")
        }
        // Base64.DEFAULT wraps the output every 76 characters and ends it with a newline, so
        // callers get a multi-line string.
        return Base64.encodeToString(builder.toString().toByteArray(Charsets.UTF_8),Base64.DEFAULT)
    }


    /**
     * StringBuffer.append(Any) stores data.toString(). Because the parameter is non-null, Kotlin
     * checks it on entry, and a null from a platform getter throws here; the callers' try blocks
     * turn that into placeholders.
     */
    fun StringBuffer.appendEdit(data:Any){
        this.append(data)
    }

    /**
     * True only for MEDIA_MOUNTED, so a read-only mount (MEDIA_MOUNTED_READ_ONLY) returns false.
     */
    fun externalMemoryAvailable(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }
    /** String comparator  */
    private inner class StringComparator : Comparator<String?> {
        /**
         * Uses plain case-sensitive String order, so uppercase letters sort before lowercase ones;
         * a null entry would throw at the !!.
         */
        override fun compare(value0: String?, value1: String?): Int {
            return value0!!.compareTo(value1!!)
        }
    }


    @Throws(IOException::class)
    private fun runShellCMD(cmdline: String): String {
        // exec splits the command line on whitespace and starts the program without a shell; if it
        // cannot start, the IOException reaches the StorageStructure block.
        val process = Runtime.getRuntime().exec(cmdline)
        val stdout = process.inputStream
        // give the command time to produce its output
        SystemClock.sleep(2000)
        // After the fixed two-second wait, only bytes already buffered are read, and the loop
        // stops as soon as available() reports 0, so each fingerprint takes at least two seconds.
        var readLen: Int
        val buffer = ByteArray(4096)
        val outputString = StringBuilder()
        while (stdout.available() > 0) {
            readLen = stdout.read(buffer)
            if (readLen > 0) outputString.append(String(buffer, 0, readLen, Charsets.UTF_8)) else break
        }
        // ends the command and closes its streams
        process.destroy()
        // Empty output maps to unknown, which the StorageStructure step then reduces to an empty
        // value.
        return if (outputString.toString() == "") "unknown" else outputString.toString()
    }
}
