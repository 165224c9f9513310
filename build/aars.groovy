// Maven puts no AAR on a class path: unpack each AAR dependency into target/aar/<artifactId>
// (classes.jar, res/, AndroidManifest.xml) and let its classes.jar stand for it on every class path.
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def aarDir = new File(project.build.directory, 'aar')
def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
handler.language = 'java'
project.artifacts.findAll { it.type == 'aar' }.each { artifact ->
    def out = new File(aarDir, artifact.artifactId)
    def zip = new ZipFile(artifact.file)
    zip.entries().findAll { !it.directory && (it.name == 'classes.jar' || it.name == 'AndroidManifest.xml' || it.name.startsWith('res/')) }.each { entry ->
        def file = new File(out, entry.name)
        file.parentFile.mkdirs()
        file.withOutputStream { it << zip.getInputStream(entry) }
    }
    zip.close()
    def classes = new File(out, 'classes.jar')
    if (classes.exists()) {
        artifact.file = classes
        artifact.artifactHandler = handler
    }
}
