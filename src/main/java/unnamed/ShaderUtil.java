/*
 * GLES 3.0 helpers that read shader text from a raw resource, compile one shader and link a
 * vertex/fragment pair. The link step compiles both shaders through compileShader, and every
 * failure path returns 0 after deleting the objects it created. All GL calls need a current GL
 * context on the calling thread.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES30;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

class ShaderUtil {

    /**
     * A newline is appended after each line so the GLSL keeps its line structure, including
     * line-based directives. On a read error the stack trace is printed and the text read so far
     * is returned.
     */
    static String readRawResource(Context context, int resource) {
        final InputStream inputStream =
                context.getResources().openRawResource(resource);
        final BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(inputStream));

        String line;
        StringBuffer body = new StringBuffer();

        try {
            while ((line = bufferedReader.readLine()) != null) {
                body.append(line);
                body.append("\n");
            }
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return body.toString();
    }

    /**
     * Returns 0 when the shader object cannot be created or fails to compile, so callers must
     * check for 0.
     */
    static int compileShader(int shaderType, String source) {
        int shader = GLES30.glCreateShader(shaderType);

        if (shader != 0) {
            GLES30.glShaderSource(shader, source);
            GLES30.glCompileShader(shader);

            final int[] compileStatus = new int[1];
            GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] != GLES30.GL_TRUE) {
                // If the compilation failed, delete the shader.
                GLES30.glDeleteShader(shader);
                shader = 0;
            }
        }

        return shader;
    }

    static int linkProgram(String vertexShaderSource,
                           String fragmentShaderSource) {
        // Vertex first: if the fragment shader then fails, the already compiled vertex shader is
        // deleted before returning 0.
        int vertexShader = compileShader(GLES30.GL_VERTEX_SHADER, vertexShaderSource);
        if (vertexShader == 0) {
            return 0;
        }

        int fragmentShader = compileShader(GLES30.GL_FRAGMENT_SHADER, fragmentShaderSource);
        if (fragmentShader == 0) {
            GLES30.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES30.glCreateProgram();

        if (program != 0) {
            GLES30.glAttachShader(program, vertexShader);
            GLES30.glAttachShader(program, fragmentShader);
            GLES30.glLinkProgram(program);

            final int[] linkStatus = new int[1];
            GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, linkStatus, 0);
            // A failed link deletes the program and returns 0, the same failure value callers
            // check for after compiling.
            if (linkStatus[0] != GLES30.GL_TRUE) {
                // If linking failed, delete the program.
                GLES30.glDeleteProgram(program);
                program = 0;
            }
        }

        return program;
    }
}
